/*
 * Parses a typical answer of the member's own posts with Json_U.fromJson into MineNoteBean. It
 * checks scalar fields, the vote items nested in each post, the share URL, and the school name two
 * levels down inside the student object.
 */
package com.veltetra.uniitown.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.veltetra.uniitown.bean.MineNoteBean;

import org.junit.Test;

/** Json_U reads an answer of "my posts" into its bean, nested rows included. */
public class Json_UTest {
    @Test
    public void readsMyPostsAnswer() {
        // One post with a single vote item; numeric fields such as type come as JSON numbers, and
        // ids come as strings.
        String json = "{\"status\":1,\"data\":[{\"id\":\"41\",\"memId\":\"7\",\"chalId\":\"3\",\"type\":7,"
                + "\"content\":\"周末去哪\",\"timeStamp\":\"2分钟前\",\"views\":12,\"commentNum\":2,"
                + "\"recommendAdd\":5,\"recommendSub\":1,\"favour\":1,\"oppose\":0,\"flag\":0,\"voteAmount\":3,"
                + "\"voteItems\":[{\"id\":\"90\",\"content\":\"爬山\",\"votes\":2,\"flag\":0}],"
                + "\"shareUrl\":\"http://share.example/41\","
                + "\"student\":{\"nickname\":\"小明\",\"hxUsername\":\"u7\",\"schoolInfo\":{\"name\":\"理工大学\"}}}]}";

        MineNoteBean bean = Json_U.fromJson(json, MineNoteBean.class);

        assertEquals(1, bean.getStatus());
        MineNoteBean.DataBean post = bean.getData().get(0);
        assertEquals("41", post.getId());
        assertEquals(7, post.getType());
        assertEquals(5, post.getRecommendAdd());
        assertEquals(3, post.getVoteAmount());
        // id and shareUrl are read as fields, while the other values are read through getters.
        assertEquals("90", post.getVoteItems().get(0).id);
        assertEquals(2, post.getVoteItems().get(0).getVotes());
        assertEquals("http://share.example/41", post.shareUrl);
        assertEquals("理工大学", post.getStudent().getSchoolInfo().getName());
        // isExpand is not in the JSON, so it keeps Java's default of false.
        assertFalse(post.isExpand);
    }
}
