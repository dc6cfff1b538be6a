/*
 * Serializable bean of an intro text, an array of image strings and an Integer flag, with setters
 * so it can be built by hand and sent, as BrowseImageActivityTest does through doChangeBaseInfo.
 */
package cn.com.zenlevio.logic.network.http.protocol.doctor.bean;

import java.io.Serializable;

public class DoctorBaseInfo implements Serializable {

    private String intro;
    /**
     * The setter keeps the caller's array itself and the getter returns that same array, so a
     * change through either shows in both.
     */
    private String[] images;
    /**
     * Boxed, so it stays null when only other fields are set.
     */
    private Integer openEvaluation;

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public Integer getOpenEvaluation() {
        return openEvaluation;
    }

    public void setOpenEvaluation(Integer openEvaluation) {
        this.openEvaluation = openEvaluation;
    }
}
