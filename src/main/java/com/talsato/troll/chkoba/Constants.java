package com.talsato.troll.chkoba;

/**
 * Shared sizes and quad geometry for the renderers.
 */
public class Constants {
	/**
	 * Size of a Java float in bytes, so a vertex row of X, Y, S, T takes 4 × 4 = 16 bytes. Every
	 * VERTEX_DATA array below is a six-vertex triangle fan. It lists the centre first, then four
	 * corners counter-clockwise from bottom left, then bottom left again to close the fan. T runs
	 * from 0 at the top to 1 at the bottom, opposite to Y.
	 */
	public static final int BYTES_PER_FLOAT = 4;
	
	/**
	 * Center,
	 * left bottom,
	 * left-right-up-down,
	 * right bottom,
	 * right-left-up-down,
	 * right top,
	 * right-left-up-down,
	 * left top,
	 * left-right-up-down,
	 * left bottom,
	 * left-right-up-down
	 */
	public static final float[] VERTEX_DATA_TABLE = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.55f, -0.90f, 0f, 1f, 
		0.55f, -0.90f, 1f, 1f,
		0.55f, 0.90f, 1f, 0f,
		-0.55f, 0.90f, 0f, 0f,
		-0.55f, -0.90f, 0f, 1f
	};
	/**
	 * Same as VERTEX_DATA_TABLE, but reaching Y = ±1 instead of ±0.90.
	 */
	public static final float[] VERTEX_DATA_BACKGROUND = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.55f, -1f, 0f, 1f, 
		0.55f, -1f, 1f, 1f,
		0.55f, 1f, 1f, 0f,
		-0.55f, 1f, 0f, 0f,
		-0.55f, -1f, 0f, 1f
	};
	/**
	 * The quad is 0.2 wide by about 0.386 tall, roughly 1.93 times taller than wide. The whole
	 * texture is stretched to that shape.
	 */
	public static final float[] VERTEX_DATA_THUMB = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.10f, -0.19317508f, 0f, 1f, 
		0.10f, -0.19317508f, 1f, 1f,
		0.10f, 0.19317508f, 1f, 0f,
		-0.10f, 0.19317508f, 0f, 0f,
		-0.10f, -0.19317508f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_PALM = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.20f, -0.22913752f, 0f, 1f, 
		0.20f, -0.22913752f, 1f, 1f,
		0.20f, 0.22913752f, 1f, 0f,
		-0.20f, 0.22913752f, 0f, 0f,
		-0.20f, -0.22913752f, 0f, 1f
	};

	/**
	 * Texture coordinates cover only S 0..0.1 and T 0..0.25, with the centre at half of each
	 * (0.05, 0.125). The other quads map the full 0..1 range.
	 */
	public static final float[] VERTEX_DATA_CARD = {
		//X, Y, S, T
		0f, 0f, 0.05f, 0.125f,
		-0.146f, -0.213f, 0f, 0.25f, 
		0.146f, -0.213f, 0.1f, 0.25f,
		0.146f, 0.213f, 0.1f, 0f,
		-0.146f, 0.213f, 0f, 0f,
		-0.146f, -0.213f, 0f, 0.25f
	};
	
	/**
	 * Square quads come in three sizes: 1.1 here, 0.6 in SQUARE_SMALL and 0.4 in
	 * EXTRASMALL_SQUARE.
	 */
	public static final float[] VERTEX_DATA_SQUARE = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.55f, -0.55f, 0f, 1f, 
		0.55f, -0.55f, 1f, 1f,
		0.55f, 0.55f, 1f, 0f,
		-0.55f, 0.55f, 0f, 0f,
		-0.55f, -0.55f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_SQUARE_SMALL = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.3f, -0.3f, 0f, 1f, 
		0.3f, -0.3f, 1f, 1f,
		0.3f, 0.3f, 1f, 0f,
		-0.3f, 0.3f, 0f, 0f,
		-0.3f, -0.3f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_SHNABOO = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.5740072f, -0.5f, 0f, 1f, 
		0.5740072f, -0.5f, 1f, 1f,
		0.5740072f, 0.5f, 1f, 0f,
		-0.5740072f, 0.5f, 0f, 0f,
		-0.5740072f, -0.5f, 0f, 1f
	};

	/**
	 * The half-extents stop at 0.999 rather than 1.
	 */
	public static final float[] VERTEX_DATA_SHADOW = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.666f, -0.999f, 0f, 1f, 
		0.666f, -0.999f, 1f, 1f,
		0.666f, 0.999f, 1f, 0f,
		-0.666f, 0.999f, 0f, 0f,
		-0.666f, -0.999f, 0f, 1f
	};

	public static final float[] VERTEX_DATA_OHAND = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.20f, -0.225f, 0f, 1f, 
		0.20f, -0.225f, 1f, 1f,
		0.20f, 0.225f, 1f, 0f,
		-0.20f, 0.225f, 0f, 0f,
		-0.20f, -0.225f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_OTHUMB = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.23526315f, -0.2f, 0f, 1f, 
		0.23526315f, -0.2f, 1f, 1f,
		0.23526315f, 0.2f, 1f, 0f,
		-0.23526315f, 0.2f, 0f, 0f,
		-0.23526315f, -0.2f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_DOTS = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.45f, -0.92849344f, 0f, 1f, 
		0.45f, -0.92849344f, 1f, 1f,
		0.45f, 0.92849344f, 1f, 0f,
		-0.45f, 0.92849344f, 0f, 0f,
		-0.45f, -0.92849344f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_HAYA = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.4f, -0.3159091f, 0f, 1f, 
		0.4f, -0.3159091f, 1f, 1f,
		0.4f, 0.3159091f, 1f, 0f,
		-0.4f, 0.3159091f, 0f, 0f,
		-0.4f, -0.3159091f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_BERMELA = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.18604651f, -0.4f, 0f, 1f, 
		0.18604651f, -0.4f, 1f, 1f,
		0.18604651f, 0.4f, 1f, 0f,
		-0.18604651f, 0.4f, 0f, 0f,
		-0.18604651f, -0.4f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_DINARY = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.3739645f, -0.4f, 0f, 1f, 
		0.3739645f, -0.4f, 1f, 1f,
		0.3739645f, 0.4f, 1f, 0f,
		-0.3739645f, 0.4f, 0f, 0f,
		-0.3739645f, -0.4f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_CHKOBA = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.4f, -0.192f, 0f, 1f, 
		0.4f, -0.192f, 1f, 1f,
		0.4f, 0.192f, 1f, 0f,
		-0.4f, 0.192f, 0f, 0f,
		-0.4f, -0.192f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_CARDS = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.4f, -0.36623377f, 0f, 1f, 
		0.4f, -0.36623377f, 1f, 1f,
		0.4f, 0.36623377f, 1f, 0f,
		-0.4f, 0.36623377f, 0f, 0f,
		-0.4f, -0.36623377f, 0f, 1f
	};
	/**
	 * Unlike the others, these two fans are off-centre: 0.3-unit squares centred at (-0.45, 0.35)
	 * and, mirrored, at (0.45, 0.35). Their first vertex is the square's own centre, not the
	 * origin.
	 */
	public static final float[] VERTEX_DATA_XORLEFT = {
		//X, Y, S, T
		-0.45f, 0.35f, 0.5f, 0.5f,
		-0.6f, 0.2f, 0f, 1f, 
		-0.3f, 0.2f, 1f, 1f,
		-0.3f, 0.5f, 1f, 0f,
		-0.6f, 0.5f, 0f, 0f,
		-0.6f, 0.2f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_XORRIGHT = {
		//X, Y, S, T
		0.45f, 0.35f, 0.5f, 0.5f,
		0.3f, 0.2f, 0f, 1f, 
		0.6f, 0.2f, 1f, 1f,
		0.6f, 0.5f, 1f, 0f,
		0.3f, 0.5f, 0f, 0f,
		0.3f, 0.2f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_RUSURE = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.32142857f, -0.1f, 0f, 1f, 
		0.32142857f, -0.1f, 1f, 1f,
		0.32142857f, 0.1f, 1f, 0f,
		-0.32142857f, 0.1f, 0f, 0f,
		-0.32142857f, -0.1f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_ASHTRAY = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.35f, -0.3775281f, 0f, 1f, 
		0.35f, -0.3775281f, 1f, 1f,
		0.35f, 0.3775281f, 1f, 0f,
		-0.35f, 0.3775281f, 0f, 0f,
		-0.35f, -0.3775281f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_ASSPHONE = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.32f, -0.37496933f, 0f, 1f, 
		0.32f, -0.37496933f, 1f, 1f,
		0.32f, 0.37496933f, 1f, 0f,
		-0.32f, 0.37496933f, 0f, 0f,
		-0.32f, -0.37496933f, 0f, 1f
	};
	public static final float[] VERTEX_DATA_EXTRASMALL_SQUARE = {
		//X, Y, S, T
		0f, 0f, 0.5f, 0.5f,
		-0.2f, -0.2f, 0f, 1f, 
		0.2f, -0.2f, 1f, 1f,
		0.2f, 0.2f, 1f, 0f,
		-0.2f, 0.2f, 0f, 0f,
		-0.2f, -0.2f, 0f, 1f
	};
}
