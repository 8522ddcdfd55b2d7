/*
 * Holds static lookup tables of drawable ids and per-entry edge numbers, plus one helper that asks
 * the system whether an active network is connected. Nothing in the class links the tables to each
 * other; the only link is the shared index within a group. In the 69-entry group, frameIds and
 * maskIds share their suffixes (fframeN with maskN, shapeN with shape_maskN). Both skip the same
 * numbers, so position alone pairs a frame with its mask. The network helper reads no table and
 * keeps no state between calls.
 */
package best.live_wallpapers.pip_camera_photo_effects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static tables of drawable ids and per-entry numbers, in two groups of parallel arrays. frameIds,
 * maskIds, thumbIds and the four commonFrame edge arrays hold 69 entries each. imageIds,
 * maskThumbIds, magazineBackgrounds and the four magazineFrame edge arrays hold 20 each. Within a
 * group, add, remove or reorder entries in every array together so one index still means one entry.
 */
public class ResourceLists {
	/**
	 * Starts false, and isNetworkConnected neither reads nor writes it; its value comes only from
	 * code that assigns it directly.
	 */
	public static boolean connected;
	/**
	 * Asks the ConnectivityManager for the current default network, then reports its state; it
	 * queries afresh on each call.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no default network is active, so that case returns
		// false before isConnected is called.
		if(ni == null) {
			return false;
		}
		// An active network can still be connecting; only a network able to carry data reports
		// true here.
		return ni.isConnected();
	}
	/**
	 * Read with the same index in commonFrameTops, Rights and Bottoms, index 0 gives left 18, top
	 * 36, right 381 and bottom 371, a box 363 wide and 335 tall. Rights are all at least 345 and
	 * lefts at most 107, so each right exceeds its left. Bottoms are all at least 327 and tops at
	 * most 58, so each bottom exceeds its top, and every derived width and height is positive.
	 */
	public static int[] commonFrameLefts={18,65,31,22,31,19,30,30,37,33,33,65,50,60,60,60,8,8,41,74,74,52,52,105,67,67,67,67,38,106,85,85,85,85,85,85,58,81,78,69,69,48,83,60,61,83,80,55,55,55,107,107,64,64,64,64,64,64,64,58,58,66,66,66,66,38,38,38,38};
	/**
	 * Every value in commonFrameRights and commonFrameBottoms is at most 400. commonFrameLefts
	 * ranges from 8 to 107, and commonFrameTops from 0 to 58 with seven trailing zeros.
	 */
	public static int[] commonFrameRights={381,381,394,374,367,377,367,367,374,368,368,390,351,379,379,379,391,391,358,391,391,369,369,391,391,391,391,391,362,400,391,391,391,345,369,369,383,354,400,391,391,370,392,369,365,392,389,364,364,364,392,400,389,389,389,389,389,389,389,389,389,389,389,389,389,389,389,389,389};
	/**
	 * The seven trailing zeros sit at indices 62 to 68, the same entries whose bottoms are 400, so
	 * those boxes run the full top-to-bottom span.
	 */
	public static int[] commonFrameTops={36,50,24,25,39,26,23,10,54,39,37,10,5,31,31,31,31,16,48,46,46,49,49,47,33,17,41,7,45,45,58,43,21,21,21,21,21,51,43,48,48,47,42,42,42,25,31,38,38,38,43,43,26,26,26,26,26,26,26,3,3,25,0,0,0,0,0,0,0};
	public static int[] commonFrameBottoms={371,342,373,364,362,370,379,392,358,366,364,327,396,356,356,356,369,384,353,351,351,354,354,352,366,382,359,392,356,356,341,356,378,378,378,378,378,348,356,358,378,378,373,373,379,356,362,369,369,369,361,361,378,378,378,378,378,378,378,393,393,378,400,400,400,400,400,400,400};
	/**
	 * 20 entries each in the four magazineFrame edge arrays, one per imageIds index;
	 * magazineFrameTops[16] is 0.
	 */
	public static int[] magazineFrameRights={353,458,400,473,243,363,463,414,377,427,354,282,409,340,444,387,295,364,437,421};
	/**
	 * Every left here is below its right in magazineFrameRights; the closest pair is index 14, 253
	 * against 444, which is 191 wide.
	 */
	public static int[] magazineFrameLefts={95,18,76,30,36,35,148,57,44,54,115,60,87,35,253,81,30,32,58,57};
	/**
	 * Every top is below its bottom in magazineFrameBottoms; index 11 runs from 510 to 681, 171
	 * tall, the shortest span. Index 16 runs from 0 to 462.
	 */
	public static int[] magazineFrameTops={292,283,271,173,257,418,336,303,289,349,241,510,367,278,289,355,0,240,388,281};
	public static int[] magazineFrameBottoms={590,651,616,558,462,664,622,673,575,626,479,681,686,640,708,561,462,574,679,513};
	/**
	 * The last nine entries jump from shape48 to shape50, 52, 54, 55, 56, 59, 60, 61 and 65, and
	 * maskIds skips exactly the same numbers.
	 */
	public static int[] frameIds={R.drawable.fframe1,R.drawable.fframe2,R.drawable.fframe4,R.drawable.fframe6,R.drawable.fframe7,R.drawable.fframe8,R.drawable.fframe10,R.drawable.fframe11,R.drawable.fframe12,R.drawable.fframe14,R.drawable.fframe15,R.drawable.fframe16,
		R.drawable.shape1,R.drawable.shape2,R.drawable.shape3,R.drawable.shape4,R.drawable.shape5,R.drawable.shape6,R.drawable.shape7,R.drawable.shape8,R.drawable.shape9,R.drawable.shape10,R.drawable.shape11,R.drawable.shape12,R.drawable.shape13,R.drawable.shape14,R.drawable.shape15,
		R.drawable.shape16,R.drawable.shape17,R.drawable.shape18,R.drawable.shape19,R.drawable.shape20,R.drawable.shape21,R.drawable.shape22,R.drawable.shape23,R.drawable.shape24,R.drawable.shape25,R.drawable.shape26,R.drawable.shape27,R.drawable.shape28,R.drawable.shape29,R.drawable.shape30,
		R.drawable.shape31,R.drawable.shape32,R.drawable.shape33,R.drawable.shape34,R.drawable.shape35,R.drawable.shape36,R.drawable.shape37,R.drawable.shape38,R.drawable.shape39,R.drawable.shape40,R.drawable.shape41,R.drawable.shape42,R.drawable.shape43,R.drawable.shape44,R.drawable.shape45,
		R.drawable.shape46,R.drawable.shape47,R.drawable.shape48,R.drawable.shape50,R.drawable.shape52,R.drawable.shape54,R.drawable.shape55,R.drawable.shape56,R.drawable.shape59,R.drawable.shape60,R.drawable.shape61,R.drawable.shape65};
	/**
	 * imageIds and magazineBackgrounds share their first 15 suffixes, then run image17 to image21
	 * against mmask16 to mmask20.
	 */
	public static int[] imageIds={R.drawable.image2,R.drawable.image28,R.drawable.image29,R.drawable.image33,R.drawable.image34,R.drawable.image35,R.drawable.image36,R.drawable.image37,R.drawable.image38,R.drawable.image39,R.drawable.image40,R.drawable.image41,R.drawable.image13,R.drawable.image14,R.drawable.image15,R.drawable.image17,R.drawable.image18,R.drawable.image19,R.drawable.image20,R.drawable.image21};
	/**
	 * Suffixes run thumb1 to thumb69 in order, so the suffix is always index plus one. thumbIds
	 * has the same length as frameIds.
	 */
	public static int[] thumbIds={R.drawable.thumb1,R.drawable.thumb2,R.drawable.thumb3,R.drawable.thumb4,R.drawable.thumb5,R.drawable.thumb6,R.drawable.thumb7,R.drawable.thumb8,R.drawable.thumb9,R.drawable.thumb10,R.drawable.thumb11,R.drawable.thumb12
	    	  ,R.drawable.thumb13,R.drawable.thumb14,R.drawable.thumb15,R.drawable.thumb16,R.drawable.thumb17,R.drawable.thumb18,R.drawable.thumb19,R.drawable.thumb20,R.drawable.thumb21,R.drawable.thumb22,R.drawable.thumb23,R.drawable.thumb24,R.drawable.thumb25,R.drawable.thumb26,
	    	  R.drawable.thumb27,R.drawable.thumb28,R.drawable.thumb29,R.drawable.thumb30,R.drawable.thumb31,R.drawable.thumb32,R.drawable.thumb33,R.drawable.thumb34,R.drawable.thumb35,R.drawable.thumb36,R.drawable.thumb37,R.drawable.thumb38,R.drawable.thumb39,R.drawable.thumb40,
	    	  R.drawable.thumb41,R.drawable.thumb42,R.drawable.thumb43,R.drawable.thumb44,R.drawable.thumb45,R.drawable.thumb46,R.drawable.thumb47,R.drawable.thumb48,R.drawable.thumb49,R.drawable.thumb50,R.drawable.thumb51,R.drawable.thumb52,R.drawable.thumb53,R.drawable.thumb54,
	    	  R.drawable.thumb55,R.drawable.thumb56,R.drawable.thumb57,R.drawable.thumb58,R.drawable.thumb59,R.drawable.thumb60,R.drawable.thumb61,R.drawable.thumb62,R.drawable.thumb63,R.drawable.thumb64,R.drawable.thumb65,R.drawable.thumb66,R.drawable.thumb67,
	    	  R.drawable.thumb68,R.drawable.thumb69};
	/**
	 * The suffix equals index plus one except at indices 10 and 11, which hold mthumb12 and then
	 * mthumb11.
	 */
	public static int[] maskThumbIds={R.drawable.mthumb1,R.drawable.mthumb2,R.drawable.mthumb3,R.drawable.mthumb4,R.drawable.mthumb5,R.drawable.mthumb6,R.drawable.mthumb7,R.drawable.mthumb8,R.drawable.mthumb9,R.drawable.mthumb10,R.drawable.mthumb12,R.drawable.mthumb11,R.drawable.mthumb13,R.drawable.mthumb14,R.drawable.mthumb15,R.drawable.mthumb16,R.drawable.mthumb17,R.drawable.mthumb18,R.drawable.mthumb19,R.drawable.mthumb20};
	public static int[] maskIds={R.drawable.mask1,R.drawable.mask2,R.drawable.mask4,R.drawable.mask6,R.drawable.mask7,R.drawable.mask8,R.drawable.mask10,
	    	  R.drawable.mask11,R.drawable.mask12,R.drawable.mask14,R.drawable.mask15,R.drawable.mask16,R.drawable.shape_mask1,R.drawable.shape_mask2,R.drawable.shape_mask3,R.drawable.shape_mask4,
	    	  R.drawable.shape_mask5,R.drawable.shape_mask6,R.drawable.shape_mask7,R.drawable.shape_mask8,R.drawable.shape_mask9,R.drawable.shape_mask10,R.drawable.shape_mask11,R.drawable.shape_mask12,
	    	  R.drawable.shape_mask13,R.drawable.shape_mask14,R.drawable.shape_mask15,R.drawable.shape_mask16,R.drawable.shape_mask17,R.drawable.shape_mask18,R.drawable.shape_mask19,R.drawable.shape_mask20,
	    	  R.drawable.shape_mask21,R.drawable.shape_mask22,R.drawable.shape_mask23,R.drawable.shape_mask24,R.drawable.shape_mask25,R.drawable.shape_mask26,R.drawable.shape_mask27,R.drawable.shape_mask28,
	    	  R.drawable.shape_mask29,R.drawable.shape_mask30,R.drawable.shape_mask31,R.drawable.shape_mask32,R.drawable.shape_mask33,R.drawable.shape_mask34,R.drawable.shape_mask35,R.drawable.shape_mask36,
	    	  R.drawable.shape_mask37,R.drawable.shape_mask38,R.drawable.shape_mask39,R.drawable.shape_mask40,R.drawable.shape_mask41,R.drawable.shape_mask42,R.drawable.shape_mask43,R.drawable.shape_mask44,
	    	  R.drawable.shape_mask45,R.drawable.shape_mask46,R.drawable.shape_mask47,R.drawable.shape_mask48,R.drawable.shape_mask50,R.drawable.shape_mask52,R.drawable.shape_mask54,R.drawable.shape_mask55,
	    	  R.drawable.shape_mask56,R.drawable.shape_mask59,R.drawable.shape_mask60,R.drawable.shape_mask61,R.drawable.shape_mask65};
	/**
	 * Each entry is read at the same index as imageIds and the four magazineFrame edge arrays.
	 */
	public static int[] magazineBackgrounds={R.drawable.mmask2,R.drawable.mmask28,R.drawable.mmask29,R.drawable.mmask33,R.drawable.mmask34,R.drawable.mmask35,R.drawable.mmask36,R.drawable.mmask37,R.drawable.mmask38,R.drawable.mmask39,R.drawable.mmask40,R.drawable.mmask41,R.drawable.mmask13,R.drawable.mmask14,R.drawable.mmask15,R.drawable.mmask16,R.drawable.mmask17,R.drawable.mmask18,R.drawable.mmask19,R.drawable.mmask20};
	}
