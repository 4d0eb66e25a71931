package json.converter;

import annotations.KeepMarker;

/**
 * Declares no methods. Types implement it only to carry this tag.
 */
@KeepMarker
public interface JsonMarker {
}
