package com.talsato.troll.chkoba.objects;

import android.opengl.GLES20;

import com.talsato.troll.chkoba.Constants;
import com.talsato.troll.chkoba.data.VertexArray;
import com.talsato.troll.chkoba.programs.ColorShaderProgram;
import com.talsato.troll.chkoba.programs.TextureShaderProgram;

/**
 * POSITION_COMPONENT_COUNT is the vertex info for position
 * TEXTURE_COORDINATES_COMPONENT_COUNT is the vertex info for texture
 * STRIDE stands for the blocks of consecutive vertex info
 */
public class Card {

    private static final int POSITION_COMPONENT_COUNT = 2;
    private static final int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;
    private static final int STRIDE = (POSITION_COMPONENT_COUNT
            + TEXTURE_COORDINATES_COMPONENT_COUNT) * Constants.BYTES_PER_FLOAT;



    /**
     * {@code VERTEX_DATA} stands for the position and texture coordinates of a card,
     * drawn as a triangle fan.
     */
    private static final float[] VERTEX_DATA =
            {
                    0f,     0f, 0.05f, 0.125f,
                    -0.146f, -0.213f, 0f, 0.25f,
                    0.146f, -0.213f, 0.1f, 0.25f,
                    0.146f, 0.213f, 0.1f, 0f,
                    -0.146f, 0.213f, 0f, 0f,
                    -0.146f, -0.213f, 0f, 0.25f
            };
    /**
     * Same quad, mapped onto the whole texture from 0 to 1.
     */
    private static final float[] VERTEX_DATA_HIDDEN =
            {
                    0f,     0f, 0.5f, 0.5f,
                    -0.146f, -0.213f, 0f, 1f,
                    0.146f, -0.213f, 1f, 1f,
                    0.146f, 0.213f, 1f, 0f,
                    -0.146f, 0.213f, 0f, 0f,
                    -0.146f, -0.213f, 0f, 1f
            };

    private boolean hidden = false;

    private float[] color = {1.0f, 1.0f, 1.0f, 1.0f};


    /**
     * {@code flicked} keeps track if card is currently flicked in the hand array
     */
    private boolean flicked = false;

    /**
     * {@code flickedTwice} keeps track if card is flicked twice to place on the table.
     */
    private boolean flickedTwice = false;
    private VertexArray vertexArray = new VertexArray(VERTEX_DATA);

    private float alpha;
    private final int cardRow;
    private final int cardColumn;

    /**
     * {@param cardRow} is the row on the texture sheet where the card is located.
     * {@param cardColumn} is the column on the texture sheet where the card is located.
     * The initialised card is with full alpha.
     */
    public Card(int cardRow, int cardColumn){
        this.cardRow = cardRow;
        this.cardColumn = cardColumn;
        this.alpha = 1f;
    }

    public int getCardColumn(){return this.cardColumn;}
    public int getCardRow(){return this.cardRow;}

    /**
     * Builds on the current array, so repeated calls add up; calling initCard or setHidden
     * afterwards puts the card back at the origin.
     */
    public void translateCard(float x, float y){
        float[] VERTEX_DATA_CARD = new float[VERTEX_DATA.length];
        // The current array is assumed to hold exactly as many floats as VERTEX_DATA.
        System.arraycopy(vertexArray.getArray(),0, VERTEX_DATA_CARD, 0, VERTEX_DATA.length);
        for (int i = 0; i < VERTEX_DATA_CARD.length; i+=4){
            VERTEX_DATA_CARD[i] += x;
            VERTEX_DATA_CARD[i+1] += y;
        }
        vertexArray = new VertexArray(VERTEX_DATA_CARD);
    }

    public int getCardNum(){
        // Gives 1 to 40 for rows 0..3 and columns 0..9; row 2, column 3 gives 2*10+3+1 = 24.
        return this.cardRow*10+this.cardColumn + 1;
    }

    //Shifts the texture coordinates to the card's cell on the sheet,
    //or uses the card back when hidden
    public void initCard(){
        // Always starts from the static data at the origin, so any translation is dropped. Row 2,
        // column 3 moves the center u,v from (0.05, 0.125) to (0.35, 0.625).
        if(!hidden) {
            float[] VERTEX_DATA_CARD = new float[VERTEX_DATA.length];
            System.arraycopy(VERTEX_DATA, 0, VERTEX_DATA_CARD, 0, VERTEX_DATA.length);
            VERTEX_DATA_CARD[2] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[3] += cardRow * 0.25f;
            VERTEX_DATA_CARD[6] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[7] += cardRow * 0.25f;
            VERTEX_DATA_CARD[10] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[11] += cardRow * 0.25f;
            VERTEX_DATA_CARD[14] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[15] += cardRow * 0.25f;
            VERTEX_DATA_CARD[18] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[19] += cardRow * 0.25f;
            VERTEX_DATA_CARD[22] += cardColumn * 0.1f;
            VERTEX_DATA_CARD[23] += cardRow * 0.25f;
            vertexArray = new VertexArray(VERTEX_DATA_CARD);
        } else {
            vertexArray = new VertexArray(VERTEX_DATA_HIDDEN);
        }
    }

    public void bindData(TextureShaderProgram textureProgram){
        vertexArray.setVertexAttribPointer(
                0, textureProgram.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );

        vertexArray.setVertexAttribPointer(
                POSITION_COMPONENT_COUNT, textureProgram.getTCAL(), TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE
        );
    }

    public void bindDataColor(ColorShaderProgram colorShader){
        vertexArray.setVertexAttribPointer(
                0,  colorShader.getPAL(), POSITION_COMPONENT_COUNT, STRIDE
        );
    }

    public void setColor(float[] chosenColor){
        for(int i = 0; i < 4; i++){
            color[i] = chosenColor[i];
        }
    }

    public float[] getVertexArray(){
        return this.vertexArray.getArray();
    }

    public void draw(){
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 6);
    }

    public boolean getFlicked(){
        return this.flicked;
    }

    public boolean getFlickedTwice(){
        return this.flickedTwice;
    }

    public void setFlicked(boolean flicked){
        this.flicked = flicked;
    }

    public void setFlickedTwice(boolean flicked){
        this.flickedTwice = flicked;
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    public float getAlpha(){
        return this.alpha;
    }

    public void setHidden(boolean hidden){
        this.hidden = hidden;
        // Rebuilds the vertices, so set this before translating the card.
        initCard();
    }

    public boolean getHidden(){
        return this.hidden;
    }

    public void addAlpha(float alpha){
        this.alpha += alpha;
    }
}
