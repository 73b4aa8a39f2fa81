/*
 * Maps a Java class to the SQLite column type name used for it. String and char types give TEXT;
 * integral, boolean and Date types and BigInteger give INTEGER; floating types and BigDecimal give
 * REAL; anything else gives NONE. Branches are checked in order and the first match wins.
 */
package com.iflytek.mobileXCorebusiness.component.log.easyliteorm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

public final class SqliteTypeResolver {
    protected SqliteTypeResolver(){

    }

    public static final String INTEGER = "INTEGER";

    public static final String TEXT = "TEXT";

    public static final String REAL = "REAL";

    public static final String NONE = "NONE";

    public static final String BLOG = "BLOB";


    /**
     * Expects a non-null class, since a null argument fails on the first isAssignableFrom call.
     */
    public static String resolver(Class<?> clazz){

        if(clazz.isAssignableFrom(String.class) || clazz.isAssignableFrom(char.class)
                || clazz.isAssignableFrom(Character.class)){
            return TEXT;
        }else if(clazz.isAssignableFrom(int.class) || (clazz.isAssignableFrom(Integer.class)) ||
                (clazz.isAssignableFrom(boolean.class) || (clazz.isAssignableFrom(Boolean.class)))
                || (clazz.isAssignableFrom(long.class) || (clazz.isAssignableFrom(Long.class)))
                || (clazz.isAssignableFrom(Date.class)) || (clazz.isAssignableFrom(BigInteger.class)) ||
                (clazz.isAssignableFrom(byte.class) || clazz.isAssignableFrom(Byte.class))||
                (clazz.isAssignableFrom(short.class) || clazz.isAssignableFrom(Short.class))){
            // Booleans and Dates land here, matching ConverterUtil, which writes them as "1"/"0"
            // and as epoch milliseconds.
            return INTEGER;
        }else if(clazz.isAssignableFrom(double.class) || (clazz.isAssignableFrom(Double.class)) ||
                (clazz.isAssignableFrom(float.class) || (clazz.isAssignableFrom(Float.class))) ||
                clazz.isAssignableFrom(BigDecimal.class)){
            return REAL;
        }else{
            return NONE;
        }
    }
}
