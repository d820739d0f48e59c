/*
 * Holds one text post of a channel: its content, its author as a StudentEntity, counters and
 * timestamps. Favour and oppose counts and the recommend strings can be changed through setters.
 * lines, minHeight, maxHeight and the public expended flag carry layout values that no shown code
 * derives from the post's data.
 */
package com.veltetra.uniitown.bean;

public class TextPostInfos {

    private String content;
    private String createTime;
    private String id;
    private String imgUrl;
    private int reports;
    private int status;
    private int views;
    private String memId;
    private StudentEntity student;
    private String chalId;
    private ItemSpreadBean spreadBean;
    private String recommendAdd;
    private String recommendSub;
    public String timeStamp;
    public String commentNum;
    private int favour;
    private int oppose;
    /**
     * A public flag with no accessor; it is false on every new post until assigned.
     */
    public boolean expended;
    private int lines;
    private int minHeight;
    private int maxHeight;
    public String shareUrl;

    /**
     * The favour and oppose setters let a count be updated in place, e.g. raising favour from 4 to
     * 5, without replacing the post object.
     */
    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setOppose(int oppose) {
        this.oppose = oppose;
    }

    public int getFavour() {
        return favour;
    }

    public int getOppose() {
        return oppose;
    }

    public ItemSpreadBean getSpreadBean() {
        return spreadBean;
    }

    public void setSpreadBean(ItemSpreadBean spreadBean){
        this.spreadBean = spreadBean;
    }

    public int getLines(){return lines;}
    public void setLines(int lines){this.lines = lines;}

    /**
     * minHeight and maxHeight read 0 until set, and nothing here checks that minHeight is at most
     * maxHeight.
     */
    public void setMinHeight(int minHeight){
        this.minHeight = minHeight;
    }

    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }

    public  int getMinHeight(){
        return minHeight;
    }

    public  int getMaxHeight(){
        return maxHeight;
    }

    public void setRecommendAdd(String recommendAdd) {
        this.recommendAdd = recommendAdd;
    }

    public void setRecommendSub(String recommendSub) {
        this.recommendSub = recommendSub;
    }

    public String getCommentNum() {return commentNum;}
    public String getImgUrl() {return imgUrl;}
    public String getMemId() {return memId;}
    public String getId() {return id;}
    public String getContent() {return content;}
    public int getReports() {return reports;}
    public String getCreateTime() {return createTime;}
    public String getRecommendAdd() {return recommendAdd;}
    public StudentEntity getStudent() {return student;}
    public int getStatus(){return status;}
    public int getViews() {
        return views;
    }
    public String getChalId() {
        return chalId;
    }
    public String getRecommendSub() {
        return recommendSub;
    }

}
