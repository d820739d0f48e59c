/*
 * Holds one vote post: content, author, counters, and a list of VoteItem choices with a separate
 * voteAmount, plus public fields such as tag, flag and shareUrl. VoteItem is an inner class that
 * needs a post to be created, which produceVoteItem supplies. Items carry text, a vote count, a
 * voted flag and a display color, and compareTo orders them by votes.
 */
package com.veltetra.uniitown.bean;

import android.graphics.Color;

import java.util.List;

public class VotePostInfos {

    public boolean tag;
    private String content;
    private String createTime;
    public String id;
    private String imgUrl;
    private int reports;
    private int status;
    private String views;
    private String memId;
    private StudentEntity student;
    private List<VoteItem> voteItems;
    private String recommendAdd;
    private String recommendSub;
    public String timeStamp;
    public String commentNum;
    public String shareUrl;
    public int flag;
    private int favour;
    private int oppose;
    /**
     * voteAmount is stored on its own and not summed from voteItems, so it changes only through
     * setVoteAmount.
     */
    private int voteAmount;

    public void setRecommendAdd(String recommendAdd){
        this.recommendAdd = recommendAdd;
    }
    public void setRecommendSub(String recommendSub){
        this.recommendSub = recommendSub;
    }
    public int getFavour() {return favour;}
    public int getOppose() {return oppose;}


    public VoteItem produceVoteItem(){
        return new VoteItem();
    }
    public void setVoteAmount(int voteAmount){
        this.voteAmount = voteAmount;
    }
    public void setVoteItems(List<VoteItem> voteItems){
        this.voteItems = voteItems;
    }
    public void setFavour(int favour) {this.favour = favour;}
    public void setOppose(int oppose) {this.oppose = oppose;}

    public int getVoteAmount(){return voteAmount;}
    public List<VoteItem> getVoteItems(){return voteItems;}
    public String getImgUrl() {return imgUrl;}
    public String getMemId() {return memId;}
    public String getId() {return id;}
    public String getContent() {return content;}
    public int getReports() {return reports;}
    public String getCreateTime() {return createTime;}
    public String getRecommendAdd() {return recommendAdd;}
    public StudentEntity getStudent() {return student;}
    public int getStatus(){return status;}
    public String getViews() {
        return views;
    }
    public String getRecommendSub() {
        return recommendSub;
    }

    public class VoteItem implements Comparable<VoteItem>{
        private String content;
        private int votes;
        /**
         * isVote is public, and setIsVote and isVote() read and write the same flag.
         */
        public boolean isVote;
        public void setIsVote(boolean isVote){
            this.isVote = isVote;
        }
        public boolean isVote(){
            return isVote;
        }
        public int flag;
        public String id;


        public VoteItem(){}
        public VoteItem(String content,int votes){
            this.content = content;
            this.votes = votes;
        }
        /**
         * Each item starts as Color.BLACK; the color changes only through setColor or through
         * compareTo on a tie.
         */
        private int color = Color.BLACK;
        public int getColor(){
            return color;
        }
        public void setContent(String content){
            this.content = content;
        }
        public void setVotes(int votes){
            this.votes = votes;
        }

        public void setColor(int color){
            this.color = color;
        }
        public String getContent(){
            return content;
        }
        public int getVotes(){
            return votes;
        }
        /**
         * Orders items by votes, highest first: with 5 votes against 3 it returns -1, so the
         * 5-vote item sorts ahead. On equal votes it returns 0 and also copies the other item's
         * color into this one. Sorting a list therefore changes the colors of tied items as a side
         * effect.
         */
        @Override
        public int compareTo(VoteItem another) {

            int result = 0;

            if(votes > another.getVotes()){
                result = -1;
            }else if(votes == another.getVotes()){
                result = 0;
                this.setColor(another.getColor());
            }else{
                result = 1;
            }
            return result;
        }
    }
}
