/*
 * Turns field values into strings for SQLite storage and normalises incoming parameter values. In
 * toString and in the Object overload of convertParamValue, booleans become "1" or "0" and Dates
 * become their epoch milliseconds, so both write the same text for those types. The Field overload
 * only maps boolean-typed string input onto that "1"/"0" form. The methods are independent static
 * helpers with no shared state.
 */
package com.iflytek.mobileXCorebusiness.component.log.easyliteorm;

import java.lang.reflect.Field;
import java.util.Date;

public class ConverterUtil {

    /**
     * 将字段转换为String
     */
    protected static <T> String toString(Class<?> clazz, T obj){
        if(clazz.isAssignableFrom(int.class) || (clazz.isAssignableFrom(Integer.class) && obj != null)){
            Integer data = (Integer)obj;
            return Integer.toString(data);
        }else if(clazz.isAssignableFrom(double.class) || (clazz.isAssignableFrom(Double.class) && obj != null)){
            Double data = (Double)obj;
            return Double.toString(data);
        }else if(clazz.isAssignableFrom(long.class) || (clazz.isAssignableFrom(Long.class) && obj != null)){
            Long data = (Long)obj;
            return Long.toString(data);
        }else if(clazz.isAssignableFrom(float.class) || (clazz.isAssignableFrom(Float.class) && obj != null)){
            Float data = (Float)obj;
            return Float.toString(data);
        }else if(clazz.isAssignableFrom(boolean.class) || (clazz.isAssignableFrom(Boolean.class) && obj != null)){
            Boolean data = (Boolean)obj;
            return data?"1":"0";
        }else if(clazz.isAssignableFrom(Date.class)){
            Date data = (Date)obj;
            return data==null?"":Long.toString(data.getTime());
        }else{
            return obj == null?"":obj.toString();
        }
    }

    /**
     * 根据字段类型 将带转换的字符串转换
     */
    public static String convertParamValue(String valueStr, Field field) {
        if(field == null){
            throw new NullPointerException("Null field instance suppled");
        }
        if(valueStr != null){
            Class<?> t = field.getType();
            // For boolean fields, "true" in any case or "1" gives "1", and anything else gives
            // "0". For example, "TRUE" gives "1" and "yes" gives "0". A null valueStr, or a field
            // of any other type, returns the input unchanged.
            if(t.isAssignableFrom(boolean.class) || t.isAssignableFrom(Boolean.class)){
                valueStr = (valueStr.equalsIgnoreCase("true") || valueStr.equalsIgnoreCase("1"))? "1":"0";
            }
        }
        return valueStr;
    }

    /**
     * 根据对象类型将其转换为字符串
     */
    public static String convertParamValue(Object obj) {
        if(obj == null){
            throw new NullPointerException("Null field instance suppled");
        }
        // getClass() always yields the boxed class, so the primitive-class tests below are always
        // false here and only the wrapper tests decide.
        Class<?> t = obj.getClass();
        if(t.isAssignableFrom(String.class)){
            return (String) obj;
        }else if(t.isAssignableFrom(int.class) || t.isAssignableFrom(Integer.class)){
            return Integer.toString((Integer)obj);
        }else if(t.isAssignableFrom(double.class) || t.isAssignableFrom(Double.class)
                || t.isAssignableFrom(float.class) || t.isAssignableFrom(Float.class)){
            // Floats are widened to double first, so 1.1f comes out as "1.100000023841858" rather
            // than "1.1".
            return Double.toString(((Number) obj).doubleValue());
        }else if(t.isAssignableFrom(boolean.class) || t.isAssignableFrom(Boolean.class)){
            return (Boolean) obj?"1":"0";
        }else if(t.isAssignableFrom(Date.class)){
            return Long.toString(((Date) obj).getTime());
        }else if(t.isAssignableFrom(long.class) || t.isAssignableFrom(Long.class)){
            return Long.toString((Long) obj);
        }else{
            // Any other type, such as a Short, yields the literal "NONE".
            return "NONE";
        }
    }
}
