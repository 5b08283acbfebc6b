/*
 * Holds named int constants in an abstract class. Fields with a constant initializer are
 * compile-time constants, which the compiler copies into the classes that use them. alpha, lStar
 * and nestedScrollViewStyle are instead assigned in the static block, so their values are read at
 * run time and reading them initializes this class.
 */
package resources;

public abstract class Attr {
	    public final static int alpha;
	    public final static int font = 2130969101;
	    public final static int fontProviderAuthority = 2130969103;
	    public final static int fontProviderCerts = 2130969104;
	    public final static int fontProviderFetchStrategy = 2130969105;
	    public final static int fontProviderFetchTimeout = 2130969106;
	    public final static int fontProviderPackage = 2130969107;
	    public final static int fontProviderQuery = 2130969108;
	    public final static int fontProviderSystemFontFamily = 2130969109;
	    public final static int fontStyle = 2130969110;
	    public final static int fontVariationSettings = 2130969111;
	    public final static int fontWeight = 2130969112;
	    public final static int lStar;
	    public final static int nestedScrollViewStyle;
	    public final static int queryPatterns = 2130969551;
	    public final static int shortcutMatchRequired = 2130969599;
	    public final static int ttcIndex = 2130969863;

	    static {
	        // Changing a value assigned here takes effect without recompiling callers, unlike the
	        // inline initializers above.
	        alpha = 2130968625;
	        lStar = 2130969219;
	        nestedScrollViewStyle = 2130969488;
	    }

}
