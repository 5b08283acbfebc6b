package com.zendevan.components.util;

import app.units.SpUnit;

/**
 * Single shared holder of text sizes, stored as the long values SpUnit.toSp returns. All values
 * are fixed when the class loads.
 */
public final class TypographySizes {
	public static final int $stable = 0;
	public static final TypographySizes INSTANCE = new TypographySizes();

	private static final long TitleLarge = SpUnit.toSp(40);

	private static final long Title1 = SpUnit.toSp(28);

	private static final long Title2 = SpUnit.toSp(24);

	/**
	 * Title3 and Subtitle5 share 22, and Title4 and Button share 20. Changing one does not change
	 * its twin.
	 */
	private static final long Title3 = SpUnit.toSp(22);

	private static final long Title4 = SpUnit.toSp(20);

	private static final long Paragraph1 = SpUnit.toSp(15);

	private static final long Paragraph2 = SpUnit.toSp(11);

	private static final long Subtitle1 = SpUnit.toSp(19);

	private static final long Subtitle2 = SpUnit.toSp(18);

	private static final long Subtitle3 = SpUnit.toSp(17);

	private static final long Subtitle4 = SpUnit.toSp(16);

	private static final long Subtitle5 = SpUnit.toSp(22);

	private static final long Button = SpUnit.toSp(20);

	public final long getButton() {
		return Button;
	}

	public final long getParagraph1() {
		return Paragraph1;
	}

	public final long getParagraph2() {
		return Paragraph2;
	}

	public final long getSubtitle1() {
		return Subtitle1;
	}

	public final long getSubtitle2() {
		return Subtitle2;
	}

	public final long getSubtitle3() {
		return Subtitle3;
	}

	public final long getSubtitle4() {
		return Subtitle4;
	}

	public final long getSubtitle5() {
		return Subtitle5;
	}

	public final long getTitle1() {
		return Title1;
	}

	public final long getTitle2() {
		return Title2;
	}

	public final long getTitle3() {
		return Title3;
	}

	public final long getTitle4() {
		return Title4;
	}

	public final long getTitleLarge() {
		return TitleLarge;
	}
}
