// Stand-in for Firebase's Realtime Database snapshot: the value of a path of the in-memory
// database (see FirebaseDatabase) when it was written, turned into the asked type on reading.
package com.google.firebase.database;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    /** Null when nothing is stored; properties the type lacks are skipped. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return value == null ? null : FirebaseDatabase.MAPPER.convertValue(value,
                FirebaseDatabase.MAPPER.getTypeFactory().constructType(typeIndicator.getType()));
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
