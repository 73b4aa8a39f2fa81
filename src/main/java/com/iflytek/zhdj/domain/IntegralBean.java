/*
 * Holds a single public text value with no accessors, defaulting to null.
 */
package com.iflytek.zhdj.domain;

public class IntegralBean  {

    public String yhjfLjjf;
}
