package com.brinefen.studyapps.studyappslib.studyappssublistgrid;

/**
 * Data for one grid cell. The field defaults are always overwritten by the constructor.
 */
public class GridItem {

    private final String name;
    private int count = -1;
    private float score = 0f;
    private int position = -1;
    private String key;
    @SuppressWarnings("unused")
    private String title;
    private int type;


    /**
     * r is stored as the score and rListId as the key.
     */
    public GridItem(String category, float r, int position, String rListId, String rTitle, int rType, int count) {
        this.name = category;
        this.key = rListId;
        this.title = rTitle;
        this.type = rType;
        this.count = count;
        this.score = r;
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
