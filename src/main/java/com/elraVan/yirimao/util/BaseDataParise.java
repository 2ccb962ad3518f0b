/*
 * Parses a decimal string to int; null, empty, non-numeric or out-of-range input prints a stack
 * trace and yields 0.
 */
package com.elraVan.yirimao.util;

public class BaseDataParise {
    public BaseDataParise(){

    }
    public static int StringToIntParise(String intstr)
    {
        int value=0;
        try{
            value=Integer.parseInt(intstr);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

}
