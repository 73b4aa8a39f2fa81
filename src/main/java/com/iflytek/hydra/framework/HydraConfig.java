/*
 * Holds the web container options, which are three feature switches and a list of deep-link
 * schemes. The config is built only through Builder and passed between components as a Parcelable.
 * Builder defaults are enableJsInject true, enableSonic and enableX5 false, and one scheme added
 * in its constructor. writeToParcel and CREATOR must keep the same order: three flag bytes, then
 * the string list.
 */
package com.iflytek.hydra.framework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HydraConfig implements Parcelable {

    private boolean enableSonic;
    private boolean enableJsInject;
    private boolean enableX5;
    private List<String> deepLinkSchemes;

    public boolean isEnableSonic() {
        return enableSonic;
    }

    public boolean isEnableJsInject() {
        return enableJsInject;
    }

    public boolean isEnableX5() {
        return enableX5;
    }

    public  List<String>  getDeepLinkSchemes(){
        return deepLinkSchemes;
    }

    private HydraConfig(Builder builder) {
        this.enableSonic = builder.enableSonic;
        this.enableJsInject = builder.enableJsInject;
        this.enableX5 = builder.enableX5;
        // The list is shared by reference with the builder, so schemes added to that builder after
        // build also appear in this config.
        this.deepLinkSchemes = builder.deepLinkSchemes;

    }

    /**
     * Returns a new instance on each call, with the Builder defaults.
     */
    public static HydraConfig getDefaultConfig() {
        Builder builder = new Builder();
        return builder.build();
    }

    public static final Parcelable.Creator<HydraConfig> CREATOR = new Parcelable.Creator<HydraConfig>() {
        @Override
        public HydraConfig createFromParcel(Parcel source) {
            // The flags are read back in the same order writeToParcel wrote them; each byte is 1
            // for true and 0 for false.
            Builder config = new Builder()
                    .enableSonic(source.readByte() != 0)
                    .enableJsInject(source.readByte() != 0)
                    .enableX5(source.readByte() != 0);
            // Replaces the builder's default list instead of adding to it. The written list
            // already contains the default scheme, so a round trip of ["iflyapp","x"] gives
            // exactly ["iflyapp","x"] with no duplicate.
            List<String> deepLinkSchemes = new ArrayList<>();
            source.readStringList(deepLinkSchemes);
            config.deepLinkSchemes = deepLinkSchemes;
            return config.build();
        }

        @Override
        public HydraConfig[] newArray(int size) {
            return new HydraConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableSonic ? 1 : 0));
        dest.writeByte((byte) (enableJsInject ? 1 : 0));
        dest.writeByte((byte) (enableX5 ? 1 : 0));
        dest.writeStringList(this.deepLinkSchemes);
    }


    public static class Builder {
        private boolean enableSonic;
        private boolean enableJsInject = true;
        private boolean enableX5;
        private List<String> deepLinkSchemes = new ArrayList<>();

        public Builder() {
            deepLinkSchemes.add("iflyapp");
        }

        public Builder enableSonic(boolean enableSonic) {
            this.enableSonic = enableSonic;
            return this;
        }

        public Builder enableJsInject(boolean enableJsInject) {
            this.enableJsInject = enableJsInject;
            return this;
        }

        public Builder enableX5(boolean enableX5) {
            this.enableX5 = enableX5;
            return this;
        }

        /**
         * Schemes already present, compared with equals, are skipped. Adding "iflyapp" again
         * therefore leaves the list with one entry.
         */
        public Builder addDeepLinkScheme(String scheme) {
            if (!deepLinkSchemes.contains(scheme)) {
                deepLinkSchemes.add(scheme);
            }
            return this;
        }

        public HydraConfig build() {
            return new HydraConfig(this);
        }
    }

}
