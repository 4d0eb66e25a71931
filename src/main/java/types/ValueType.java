/*
 * Names twelve value kinds: eight primitives, String, Serializable, Parcelable and Object.
 */
package types;

public enum ValueType {
    BOOLEAN, BYTE, SHORT, INT, LONG, CHAR, FLOAT, DOUBLE, STRING, SERIALIZABLE, PARCELABLE, OBJECT
}
