/*
 * Adapts the static encoder lambda of JsonDataEncoderBuilder to ObjectEncoder through one shared,
 * stateless INSTANCE; encode casts its context to ObjectEncoderContext before delegating.
 */
package app.encoding.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

/** Object encoder delegating to JsonDataEncoderBuilder's static encoder lambda. */
public final class JsonObjectEncoder implements ObjectEncoder {
    public static final JsonObjectEncoder INSTANCE = new JsonObjectEncoder();

    @Override
    public final void encode(final Object value, final Object encoderContext) {
        try {
            JsonDataEncoderBuilder._lambda$static$0(value, (ObjectEncoderContext) encoderContext);
            throw null;
        } catch (Throwable error) {
            // T is inferred as RuntimeException here, so any throwable, checked or not, leaves
            // encode unchanged without a throws clause; the leading throw only satisfies the
            // compiler.
            throw rethrow(error);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
