// Stand-in for the RongCloud IM kit's ProviderTag (the SDK is not served): names the message type
// a template draws (inherited by a template's subclasses).
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    /**
     * The SDK's tag also has layout flags like showPortrait.
     */
    Class<? extends MessageContent> messageContent();
}
