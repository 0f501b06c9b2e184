/*
 * Holds one grid entry, set entirely by the constructor with no setters. Name, score, position and
 * key can be read back, while title, type and count are stored but have no getters.
 */
package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

public class GridItem {

    private final String name;
    /**
     * These defaults are always replaced, because the only constructor assigns every field.
     */
    private int count = -1;
    private float score = 0f;
    private int position = -1;
    private String key;
    @SuppressWarnings("unused")
    private String title;
    private int type;


    public GridItem(String category, float score, int position, String key, String title, int type, int count) {
        this.name = category;
        this.key = key;
        this.title = title;
        this.type = type;
        this.count = count;
        this.score = score;
        this.position = position;
    }


    //getters
    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }

    public int getPosition() {
        return position;
    }

    public String getKey(){
        return key;
    }
}
