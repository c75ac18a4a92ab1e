/*
 * Builds a perspective matrix and runs the touch hit tests for card quads. multiplyPM transforms
 * the six vertices of a stride-4 quad array through a column-major 4x4 matrix. intersects and
 * p_intersects then compare the touch point with the resulting x and y values, treating vertex 0
 * as the quad center and vertex 1 as a corner. No perspective divide is done, so touch coordinates
 * must be in the same space as the undivided x and y. Hits come back as indices into the matrix
 * arrays, with -1 for no hit.
 */
package com.talsato.troll.chkoba.util;

import android.util.Log;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.objects.Player;

public class MatrixHelper {
    /**
     * Writes a column-major OpenGL perspective projection into m[0..15] with f = 1 / tan(fov / 2);
     * e.g. a 90 degree field of view gives f = 1, and aspect 1.5 gives m[0] ≈ 0.667. nearPlane and
     * farPlane must differ, or the depth terms divide by zero.
     */
    public static void perspectiveM(float[] m,
                                    float yFovInDegrees,
                                    float aspect,
                                    float nearPlane,
                                    float farPlane) {

		final float f = (float) (1.0 / Math.tan((float) (yFovInDegrees * Math.PI / 180.0) / 2.0));
		 
		m[0] = f/aspect;
		m[1] = 0.0f;
		m[2] = 0.0f;
		m[3] = 0.0f;
		
		m[4] = 0.0f;
		m[5] = f;
		m[6] = 0.0f;
		m[7] = 0.0f;
		
		m[8] = 0.0f;
		m[9] = 0.0f;
		m[10] = -((farPlane + nearPlane) / (farPlane - nearPlane));
		// -1 in the w row copies -z into w for the later perspective divide.
		m[11] = -1.0f;
		
		m[12] = 0.0f;
		m[13] = 0.0f;
		m[14] = -((2.0f * farPlane * nearPlane) / (farPlane - nearPlane));
		m[15] = 0.0f;		
	}
	
	/**
	 * Transforms the six vertices at vectorV offsets 0, 4, ..., 20, reading only each vertex's x
	 * and y and using 1 for both z and w, so m[8] and m[12] are added to every x. Returns 24
	 * floats, four per vertex in input order; vectorV needs at least 22 entries and m at least 16.
	 */
	public static float[] multiplyPM(float[] m, float[] vectorV){	
		  
		float[]  vInPM = new float[24];
		
		vInPM[0] = m[0] * vectorV[0] + m[4] * vectorV[1] + m[8] * 1 + m[12] * 1;
		vInPM[1] = m[1] * vectorV[0] + m[5] * vectorV[1] + m[9] * 1 + m[13] * 1;
		vInPM[2] = m[2] * vectorV[0] + m[6] * vectorV[1] + m[10] * 1 + m[14] * 1;
		vInPM[3] = m[3] * vectorV[0] + m[7] * vectorV[1] + m[11] * 1 + m[15] * 1;	
		
		vInPM[4] = m[0] * vectorV[4] + m[4] * vectorV[5] + m[8] * 1 + m[12] * 1;
		vInPM[5] = m[1] * vectorV[4] + m[5] * vectorV[5] + m[9] * 1 + m[13] * 1;
		vInPM[6] = m[2] * vectorV[4] + m[6] * vectorV[5] + m[10] * 1 + m[14] * 1;
		vInPM[7] = m[3] * vectorV[4] + m[7] * vectorV[5] + m[11] * 1 + m[15] * 1;	
		
		vInPM[8] = m[0] * vectorV[8] + m[4] * vectorV[9] + m[8] * 1 + m[12] * 1;
		vInPM[9] = m[1] * vectorV[8] + m[5] * vectorV[9] + m[9] * 1 + m[13] * 1;
		vInPM[10] = m[2] * vectorV[8] + m[6] * vectorV[9] + m[10] * 1 + m[14] * 1;
		vInPM[11] = m[3] * vectorV[8] + m[7] * vectorV[9] + m[11] * 1 + m[15] * 1;	
		
		vInPM[12] = m[0] * vectorV[12] + m[4] * vectorV[13] + m[8] * 1 + m[12] * 1;
		vInPM[13] = m[1] * vectorV[12] + m[5] * vectorV[13] + m[9] * 1 + m[13] * 1;
		vInPM[14] = m[2] * vectorV[12] + m[6] * vectorV[13] + m[10] * 1 + m[14] * 1;
		vInPM[15] = m[3] * vectorV[12] + m[7] * vectorV[13] + m[11] * 1 + m[15] * 1;	
		
		vInPM[16] = m[0] * vectorV[16] + m[4] * vectorV[17] + m[8] * 1 + m[12] * 1;
		vInPM[17] = m[1] * vectorV[16] + m[5] * vectorV[17] + m[9] * 1 + m[13] * 1;
		vInPM[18] = m[2] * vectorV[16] + m[6] * vectorV[17] + m[10] * 1 + m[14] * 1;
		vInPM[19] = m[3] * vectorV[16] + m[7] * vectorV[17] + m[11] * 1 + m[15] * 1;
		
		vInPM[20] = m[0] * vectorV[20] + m[4] * vectorV[21] + m[8] * 1 + m[12] * 1;
		vInPM[21] = m[1] * vectorV[20] + m[5] * vectorV[21] + m[9] * 1 + m[13] * 1;
		vInPM[22] = m[2] * vectorV[20] + m[6] * vectorV[21] + m[10] * 1 + m[14] * 1;
		vInPM[23] = m[3] * vectorV[20] + m[7] * vectorV[21] + m[11] * 1 + m[15] * 1;	
		
		return vInPM;
	}

	/**
	 * Same transform for a single point (x, y, 1, 1), returning its four components.
	 */
	public static float[] multiplyXYM(float[] m, float vectorX, float vectorY){	
		  
		float[]  vInPM = new float[4];
		
		float vecZ = 1;
	
		vInPM[0] = m[0] * vectorX + m[4] * vectorY + m[8] * vecZ + m[12] * 1;
		vInPM[1] = m[1] * vectorX + m[5] * vectorY + m[9] * vecZ + m[13] * 1;
		vInPM[2] = m[2] * vectorX + m[6] * vectorY + m[10] * vecZ + m[14] * 1;
		
		vInPM[3] = m[3] * vectorX + m[7] * vectorY + m[11] * vecZ + m[15] * 1;		
		return vInPM;
	}
	
	/**
	 * Tests the touch against each matrix from index 1 on, so entry 0 is never hit, and returns
	 * the first index whose axis-aligned box holds the point, or -1. A quad whose vertex 1 and
	 * vertex 4 x values differ is skipped.
	 */
	public static int p_intersects(float X, float Y, float[][] mPMatrix, float[] VERTEX_DATA_SQUARE){
	
		int OptFlicked = -1;
		
		for(int i = 1 ; i < mPMatrix.length ; i++){
			float[] mvpMatrixRes = MatrixHelper.multiplyPM(mPMatrix[i], VERTEX_DATA_SQUARE);
			
			if(mvpMatrixRes[16] == mvpMatrixRes[4]){
				// The box spans from corner vertex 1 up to center * 2 - corner; e.g. center x 0.2
				// and corner x 0.05 give 0.05 to 0.35, edges inclusive.
				if(X <= (mvpMatrixRes[0] + mvpMatrixRes[0] - mvpMatrixRes[4]) && X >= mvpMatrixRes[4] && Y <= (mvpMatrixRes[1] + mvpMatrixRes[1] - mvpMatrixRes[5])&& Y >= mvpMatrixRes[5]){
					OptFlicked = i;
					Log.w("INTERSECT", "option selected: " + OptFlicked);
					return OptFlicked;
				}
			}
			OptFlicked = -1;	
		}
		Log.w("INTERSECT", "option selected: " + OptFlicked);
		return OptFlicked;	
	}

	/**
	 * Returns {index, centerX, centerY}: the index is a ground card i, a hand card i +
	 * NUMGROUNDCARDS, or -1 with both coordinates left at 0. GEIMPMatrix needs NUMGROUNDCARDS
	 * entries and EIMPMatrix one per hand card.
	 */
	public static float[] intersects(float relativeX, float relativeY, int NUMGROUNDCARDS, float[][] GEIMPMatrix, float[][] EIMPMatrix, Player player1){
		
			//0 = tag, 1 = X, 2 = Y
			float[] dataArray = new float[3];
			
			int index = -1;
			float[] mvpMatrixRes;
			int cardTouched = -1;
			// No early exit, so when ground cards overlap the highest matching index wins.
			for(int i = 0; i < NUMGROUNDCARDS; i++){
				mvpMatrixRes = MatrixHelper.multiplyPM(GEIMPMatrix[i], Constants.VERTEX_DATA_CARD);
	
				// Equal x for vertices 1 and 4 is taken as an axis-aligned card.
				if(mvpMatrixRes[16] == mvpMatrixRes[4]){
					
					if(relativeX <= (mvpMatrixRes[0] + mvpMatrixRes[0] - mvpMatrixRes[4]) && relativeX >= mvpMatrixRes[4] && relativeY <= (mvpMatrixRes[1] + mvpMatrixRes[1] - mvpMatrixRes[5])&& relativeY >= mvpMatrixRes[5]){
						
						index = i;
						
						dataArray[1] = mvpMatrixRes[0];
						dataArray[2] = mvpMatrixRes[1];
						cardTouched = index;			
					}					
				}
				if(mvpMatrixRes[16] != mvpMatrixRes[4]){
					
					// rotated card: use the bounding box of its corners
					int maxxmatrix = 4;
					int maxymatrix = 5;
					int minxmatrix = 4;
					int minymatrix = 5;
					
					// Finds the smallest and largest x and y among vertices 1 to 4 (offsets 4 to
					// 17); the test below uses strict bounds on that box.
					for(int j = 4; j < 16; j = j + 4){
						
						if(mvpMatrixRes[j + 4] > mvpMatrixRes[maxxmatrix]){
							maxxmatrix = j + 4;
						}
						if(mvpMatrixRes[j + 4] < mvpMatrixRes[minxmatrix]){
							minxmatrix = j + 4;
						}
						if(mvpMatrixRes[j + 5] > mvpMatrixRes[maxymatrix]){
							maxymatrix = j + 5;
						}
						if(mvpMatrixRes[j + 5] < mvpMatrixRes[minymatrix]){
							minymatrix = j + 5;
						}
					}
						
					if (relativeX > mvpMatrixRes[minxmatrix] && relativeX < mvpMatrixRes[maxxmatrix] && relativeY > mvpMatrixRes[minymatrix] && relativeY < mvpMatrixRes[maxymatrix]){
		
						dataArray[1] = mvpMatrixRes[0];
						dataArray[2] = mvpMatrixRes[1];
						
						index = i;
						cardTouched = index;
					}			
				}
			}
				
			// Hand cards are tested only after every ground card has missed.
			if(cardTouched == -1){			
				
				if (!player1.getCardsInHand().isEmpty()){
					
					for(int i = 0; i < player1.getCardsInHand().size(); i++){	
									
						mvpMatrixRes = MatrixHelper.multiplyPM(EIMPMatrix[i], Constants.VERTEX_DATA_CARD);
		
						if(mvpMatrixRes[16] == mvpMatrixRes[4]){
							if(mvpMatrixRes[16] == mvpMatrixRes[4] && mvpMatrixRes[17] > mvpMatrixRes[5]){
								if(relativeX <= (mvpMatrixRes[0] + mvpMatrixRes[0] - mvpMatrixRes[4]) && relativeX >= mvpMatrixRes[4] && relativeY <= (mvpMatrixRes[1] + mvpMatrixRes[1] - mvpMatrixRes[5])&& relativeY >= mvpMatrixRes[5]){
									index = i;
									
									dataArray[1] = mvpMatrixRes[0];
									dataArray[2] = mvpMatrixRes[1];
									//PLAYER
									cardTouched = index  + NUMGROUNDCARDS;
									// Pushing i past the hand size ends the loop, so the first
									// axis-aligned hit wins; rotated hits below keep scanning and
									// a later one overwrites.
									i = player1.getCardsInHand().size() + NUMGROUNDCARDS + 1;	
								}	
							}					
						}else{
							// Four orientation cases, decided by the x order of vertices 1 and 4
							// and the y of vertex 2 against vertex 3 or 4, pick which corners
							// bound x and y; the last branch takes every remaining case.
							float minX = 0;
							float maxX = 0;
							float minY = 0;
							float maxY = 0;	
							
							if(mvpMatrixRes[4] < mvpMatrixRes[16] && mvpMatrixRes[17] > mvpMatrixRes[9]){
								minX = mvpMatrixRes[4];
								maxX = mvpMatrixRes[12];
								minY = mvpMatrixRes[9];
								maxY = mvpMatrixRes[17];
							}else if(mvpMatrixRes[4] > mvpMatrixRes[16] && mvpMatrixRes[13] > mvpMatrixRes[9]){
								minX = mvpMatrixRes[16];
								maxX = mvpMatrixRes[8];
								maxY = mvpMatrixRes[13];
								minY = mvpMatrixRes[5];
							}else if(mvpMatrixRes[4] > mvpMatrixRes[16] && mvpMatrixRes[17] < mvpMatrixRes[9]){
								minX = mvpMatrixRes[12];
								maxX = mvpMatrixRes[4];
								maxY = mvpMatrixRes[9];
								minY = mvpMatrixRes[17];
							}else{
								minX = mvpMatrixRes[8];
								maxX = mvpMatrixRes[16];
								maxY = mvpMatrixRes[5];
								minY = mvpMatrixRes[13];
							}		
						
							if(relativeX > minX && relativeX < maxX && relativeY > minY && relativeY < maxY){	
								
								dataArray[1] = mvpMatrixRes[0];
								dataArray[2] = mvpMatrixRes[1];
								
								index = i;
								cardTouched = index  + NUMGROUNDCARDS;						
							}
						}	
					} 	
				}
			}
			// Stored as a float, so callers read the index back by casting.
			dataArray[0] = cardTouched;
			
			return dataArray;
		}
		
}
