/*
 * Adapts the static encoder lambda of ProtobufEncoder.Builder to ObjectEncoder through one shared,
 * stateless INSTANCE; encode casts its context to ObjectEncoderContext before delegating to it.
 */
package app.encoding.proto;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.ProtobufEncoder;

/** Object encoder delegating to ProtobufEncoder.Builder's static encoder lambda. */
public final class ProtobufObjectEncoder implements ObjectEncoder {
    public static final ProtobufObjectEncoder INSTANCE = new ProtobufObjectEncoder();

    @Override
    public final void encode(final Object value, final Object encoderContext) {
        try {
            ProtobufEncoder.Builder._lambda$static$0(value, (ObjectEncoderContext) encoderContext);
            throw null;
        } catch (Throwable error) {
            // T is inferred as RuntimeException at this call, so any throwable, checked or not,
            // leaves encode as it was without a throws clause; the leading throw only satisfies
            // the compiler.
            throw rethrow(error);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
