/*
 * Holds a full string together with a char grid; the no-arg constructor leaves both null.
 */
package com.meltavex.android.tv.commonutils;

public class Pinyin {
	public String quan ;
    public char[][] array;
    
    public Pinyin (String string , char[][] array){
    	this.quan = string ;
    	this.array = array ;
    }
    public Pinyin (){
    	
    }
}
