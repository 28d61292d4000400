/*
 * A category as Gson reads it from the categories response; it is Serializable so it can travel in
 * Intent extras.
 */
package com.privinex.sdk.rest.model;

import java.io.Serializable;

/**
 * An offer category; a null id stands for all offers. Shown by its name.
 */
public class Category implements Serializable {
    public String id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
