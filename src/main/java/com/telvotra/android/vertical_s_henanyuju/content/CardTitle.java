/*
 * Plain title text with top and bottom margin ints; it has no Gson annotations.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

public class CardTitle {

    public String title;
    public int marginBottom;
    public int marginTop;

}
