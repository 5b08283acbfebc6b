package app.deprecation;

/**
 * Deprecation keys.
 *
 */
public abstract class DeprecatedKeys
{
    /**
     * Created once when the class loads. The getter always returns this same instance.
     */
    private static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3 DEPRECATED_FUNCTION_KEY = new kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3()
    { };

    /**
     * Get the deprecated function key
     *
     * @return     The deprecated function key
     */
    public static final kotlin.reflect.jvm.internal.impl.descriptors.a_2.a_3 getDeprecatedFunctionKey()
    {
        return DEPRECATED_FUNCTION_KEY;
    }
}
