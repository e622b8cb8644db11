/*
 * Immutable holder for one title string set by the constructor.
 */
package kr.valvivo.mart_108.data;

public class GroupDate {

    private String title;


    public GroupDate(String title) {
        this.title = title;

    }


    public String getTitle(){
        return title;
    }

}
