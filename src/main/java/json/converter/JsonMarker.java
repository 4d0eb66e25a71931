/*
 * Empty marker interface with no members, kept from code shrinking by @Keep.
 */
package json.converter;

import androidx.annotation.Keep;

@Keep
public interface JsonMarker {
}
