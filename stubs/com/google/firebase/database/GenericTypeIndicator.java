// Stand-in for Firebase's Realtime Database type token: an anonymous subclass names the generic
// type that DataSnapshot.getValue gives back.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
