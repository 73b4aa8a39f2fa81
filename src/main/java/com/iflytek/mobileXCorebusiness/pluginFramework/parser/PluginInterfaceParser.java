/*
 * Turns the INTERFACE section's Properties into a PluginInterface. The ability classes are split
 * into a list, and the other two values are copied as they are.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import com.iflytek.mobileXCorebusiness.pluginFramework.entities.PluginInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * [INTERFACE] 段：BUNDLE_CLASS、ABILITY_CLASS(逗号分隔的多个类名)、SKIN_CLASS
 */
public class PluginInterfaceParser {

    public PluginInterface parseData(Properties properties) {
        if (properties == null) {
            return null;
        }
        PluginInterface pluginInterface = new PluginInterface();
        // A missing BUNDLE_CLASS or SKIN_CLASS is stored as null.
        pluginInterface.setBundleClassPath(properties.getProperty("BUNDLE_CLASS"));
        List<String> abilities = new ArrayList<String>();
        String abilityClasses = properties.getProperty("ABILITY_CLASS");
        if (abilityClasses != null) {
            // For "a.B, ,c.D" the list becomes [a.B, c.D]; blank pieces are skipped, and a missing
            // key gives an empty list rather than null.
            for (String name : abilityClasses.split(",")) {
                if (name.trim().length() > 0) {
                    abilities.add(name.trim());
                }
            }
        }
        pluginInterface.setAbilityClassPaths(abilities);
        pluginInterface.setSkinClassPath(properties.getProperty("SKIN_CLASS"));
        return pluginInterface;
    }
}
