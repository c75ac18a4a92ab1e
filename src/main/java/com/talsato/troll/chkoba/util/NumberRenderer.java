/*
 * Extends TextureLoader with a constructor and numTexture that have empty bodies.
 */
package com.talsato.troll.chkoba.util;

public class NumberRenderer extends TextureLoader{

	public NumberRenderer(){
		
	}
	
	public void numTexture(int TOUCHED_NUM_TEXTURE){
		
	}	
}
