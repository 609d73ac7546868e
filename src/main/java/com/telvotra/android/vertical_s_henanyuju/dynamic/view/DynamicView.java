/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.telvotra.android.vertical_s_henanyuju.dynamic.view;

public class DynamicView {
}
