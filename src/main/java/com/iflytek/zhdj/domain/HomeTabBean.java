/*
 * Describes a two-level tree: a HomeTabBean node holds a list of Children, and each Children holds
 * a list of plain Strings, so the model stops at the second level. Both classes carry the same
 * flat set of fields with plain getters and setters. String fields start at null and booleans at
 * false. Children is an inner (non-static) class, so each instance is tied to an enclosing
 * HomeTabBean and must be created in code as outer.new Children().
 */
package com.iflytek.zhdj.domain;

import java.util.List;

/**
 * Children repeats these fields but does not extend this class, so code written for one type
 * cannot take the other. A field added here must also be added there if the two are to stay alike.
 */
public class HomeTabBean {

    private String isExamine;
    private String mid;
    private String description;
    private String appName;
    private String hasAuth;
    private String state;
    /**
     * leaf, isParent and children are set independently. Nothing makes leaf false or isParent true
     * when children is non-empty, so callers must keep the three consistent themselves.
     */
    private boolean leaf;
    private String contentScope;
    private String hasContent;
    private String pid;
    private String isJudge;
    private String isType;
    private String name;
    private String alias;
    /**
     * checked, nocheck and chkDisabled are separate booleans with no cross-check, so any
     * combination can be stored, for example checked and nocheck both true.
     */
    private boolean checked;
    private boolean nocheck;
    private boolean chkDisabled;
    /**
     * With the getter getIsParent, bean introspection names this property isParent. An isIsParent
     * or isParent() getter would instead expose isIsParent or parent.
     */
    private boolean isParent;
    /**
     * Null until setChildren is called; the list is stored and returned by reference, never
     * copied.
     */
    private List<Children> children;
    public void setChkDisabled(boolean chkDisabled) {
        this.chkDisabled = chkDisabled;
    }
    /**
     * Boolean getters use the get prefix, which java.beans introspection accepts for boolean
     * properties as well as the is prefix.
     */
    public boolean getChkDisabled() {
        return chkDisabled;
    }

    public void setHasAuth(String hasAuth) {
        this.hasAuth = hasAuth;
    }
    public String getHasAuth() {
        return hasAuth;
    }

    public void setIsExamine(String isExamine) {
        this.isExamine = isExamine;
    }
    public String getIsExamine() {
        return isExamine;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }
    public boolean getIsParent() {
        return isParent;
    }

    public void setHasContent(String hasContent) {
        this.hasContent = hasContent;
    }
    public String getHasContent() {
        return hasContent;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
    public String getAppName() {
        return appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
    public String getMid() {
        return mid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
    public String getPid() {
        return pid;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }
    public boolean getLeaf() {
        return leaf;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }
    public String getIsType() {
        return isType;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }
    public List<Children> getChildren() {
        return children;
    }

    public void setContentScope(String contentScope) {
        this.contentScope = contentScope;
    }
    public String getContentScope() {
        return contentScope;
    }

    public void setIsJudge(String isJudge) {
        this.isJudge = isJudge;
    }
    public String getIsJudge() {
        return isJudge;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getAlias() {
        return alias;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    public boolean getChecked() {
        return checked;
    }

    public void setState(String state) {
        this.state = state;
    }
    public String getState() {
        return state;
    }

    public void setNocheck(boolean nocheck) {
        this.nocheck = nocheck;
    }
    public boolean getNocheck() {
        return nocheck;
    }

    /**
     * As an inner class, each instance keeps an implicit reference to its enclosing HomeTabBean,
     * so that outer object stays reachable as long as the child does.
     */
    public class Children {
        private String isExamine;
        private String mid;
        private String description;
        private String appName;
        private String hasAuth;
        private String state;
        private boolean leaf;
        private String contentScope;
        private String hasContent;
        private String pid;
        private String isJudge;
        private String isType;
        private String name;
        private String alias;
        private boolean checked;
        private boolean nocheck;
        private boolean chkDisabled;
        private boolean isParent;
        /**
         * List<String>, not List<Children>, so entries at this level are bare strings and carry
         * none of the fields above.
         */
        private List<String> children;
        public void setChkDisabled(boolean chkDisabled) {
            this.chkDisabled = chkDisabled;
        }
        public boolean getChkDisabled() {
            return chkDisabled;
        }

        public void setHasAuth(String hasAuth) {
            this.hasAuth = hasAuth;
        }
        public String getHasAuth() {
            return hasAuth;
        }

        public void setIsExamine(String isExamine) {
            this.isExamine = isExamine;
        }
        public String getIsExamine() {
            return isExamine;
        }

        public void setIsParent(boolean isParent) {
            this.isParent = isParent;
        }
        public boolean getIsParent() {
            return isParent;
        }

        public void setHasContent(String hasContent) {
            this.hasContent = hasContent;
        }
        public String getHasContent() {
            return hasContent;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }
        public String getAppName() {
            return appName;
        }

        public void setDescription(String description) {
            this.description = description;
        }
        public String getDescription() {
            return description;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }
        public String getMid() {
            return mid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }
        public String getPid() {
            return pid;
        }

        public void setLeaf(boolean leaf) {
            this.leaf = leaf;
        }
        public boolean getLeaf() {
            return leaf;
        }

        public void setIsType(String isType) {
            this.isType = isType;
        }
        public String getIsType() {
            return isType;
        }

        /**
         * Stores the caller's list itself, so later edits to that list change this node.
         */
        public void setChildren(List<String> children) {
            this.children = children;
        }
        public List<String> getChildren() {
            return children;
        }

        public void setContentScope(String contentScope) {
            this.contentScope = contentScope;
        }
        public String getContentScope() {
            return contentScope;
        }

        public void setIsJudge(String isJudge) {
            this.isJudge = isJudge;
        }
        public String getIsJudge() {
            return isJudge;
        }

        public void setName(String name) {
            this.name = name;
        }
        public String getName() {
            return name;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
        public String getAlias() {
            return alias;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
        public boolean getChecked() {
            return checked;
        }

        public void setState(String state) {
            this.state = state;
        }
        public String getState() {
            return state;
        }

        /**
         * Like the other boolean setters, this stores the value without checking it against
         * checked or chkDisabled.
         */
        public void setNocheck(boolean nocheck) {
            this.nocheck = nocheck;
        }
        public boolean getNocheck() {
            return nocheck;
        }

    }
}
