/*
 * Reads an ini stream as UTF-8 line by line into an insertion-ordered map from section name to
 * Properties. current points at the section that later key lines go into.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * ini 文件解析：[SECTION] 开始一段，段内 key=value(两侧空白去掉)；以 ; 或 # 开头的行及空行忽略，
 * 首个段之前的键值忽略，同名段合并
 */
public class IniParser {

    /**
     * 段名到该段键值。读取失败返回 null
     */
    public static Map<String, Properties> readFile(InputStream inputStream) {
        // LinkedHashMap keeps sections in the order they first appear in the file.
        Map<String, Properties> sections = new LinkedHashMap<String, Properties>();
        Properties current = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    // Whitespace inside the brackets is dropped, so "[ SUMMARY ]" becomes section
                    // "SUMMARY"; "[]" makes a section named by the empty string.
                    String name = line.substring(1, line.length() - 1).trim();
                    current = sections.get(name);
                    if (current == null) {
                        current = new Properties();
                        sections.put(name, current);
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                // eq > 0 drops lines with no '=' and lines whose key would be empty; for "a = b=c"
                // the key is "a" and the value is "b=c", and a repeated key overwrites the earlier
                // value.
                if (current != null && eq > 0) {
                    current.setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return null;
        }
        return sections;
    }
}
