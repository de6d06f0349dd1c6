package com.zaldatix.glJni;

/** Constants for appearance types and texture indices */
public class Constants
{
	//appearance types
	
	/** fat face **/
	public static final int FATIFY = 0;
	/** bald face */
	public static final int BALDIFY = 1;
	/** old face */
	public static final int OLDIFY = 2;
	/** stache face */
	public static final int STACHEIFY = 3;
	/** brow face */
	public static final int BROWIFY = 4;
	/** vampify */
	public static final int VAMPIFY = 5;
	/** beardify */
	public static final int BEARDIFY = 6;
	/** breedify */
	public static final int BREEDIFY = 7;
	/** oldify 2 */
	public static final int OLDIFY2 = 8;
	/** wolfify */
	public static final int WOLFIFY = 10;
	/** talkify */
	public static final int TALKIFY = 11;
	/** santify */
	public static final int SANTIFY = 14;
	
	/** zombify */
	public static final int ZOMBIFY = 13;
	
	//constants for images
	
	/** face texture */
	public static final int FACE_TEX = 0;
	/** upper teeth */
	public static final int U_TEETH_TEX = 1;
	/** lower teeth */
	public static final int L_TEETH_TEX = 2;
	/** eyelash */
	public static final int EYELASH_TEX = 3;
	/** modify texture */
	public static final int MODIFY_TEX = 4;
	/** fatb */
	public static final int FATB_TEX = 5;
	/** ufat */
	public static final int UFAT_TEX = 6;
	/** wig2 */
	public static final int WIG2_TEX = 7;
	/** old teeth */
	public static final int OLD_TEETH_TEX = 8;
	/** dotmark */
	public static final int DOTMARK_TEX = 9;
	/** lib01 */
	public static final int LIB01_TEX = 10;
	/** lib02 */
	public static final int LIB02_TEX = 11;
	/** stache */
	public static final int STACHE_TEX = 12;
	/** beard */
	public static final int BEARD_TEX = 13;
	/** brow */
	public static final int BROW_TEX = 14;
	/** delmark */
	public static final int DELMARK_TEX = 15;
	/** bred */
	public static final int BRED_TEX = 16;
	/** vfang_NL */
	public static final int VFANG_NL_TEX = 41;
	/** vfang_NM */
	public static final int VFANG_NM_TEX = 42;
	/** vfang_NH */
	public static final int VFANG_NH_TEX = 43;
	/** vfang_BL */
	public static final int VFANG_BL_TEX = 44;
	/** vfang_BM */
	public static final int VFANG_BM_TEX = 45;
	/** vfang_BH */
	public static final int VFANG_BH_TEX = 46;
	/** fire tex */
	public static final int FIRE_TEX = 47;
	/** u_blood_tex */
	public static final int U_BLOOD_TEX = 48;
	/** u_blood2_tex */
	public static final int U_BLOOD2_TEX = 49;
	/** l_blood_tex */
	public static final int L_BLOOD_TEX = 50;
	
	
	//constants for library images
	
	public static final int PIC0_TEX = 20;
	public static final int PIC1_TEX = 21;
	public static final int PIC2_TEX = 22;
	public static final int PIC3_TEX = 23;
	public static final int PIC4_TEX = 24;
	public static final int ANIM0_TEX = 30;
	public static final int ANIM1_TEX = 31;
	public static final int ANIM2_TEX = 32;
	public static final int ANIM3_TEX = 33;
	public static final int ANIM4_TEX = 34;
	public static final int TONGUE_TEX = 40;
	
	
	public static final int LENSICAL = 12;//lensical texture

}
