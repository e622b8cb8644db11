/*
 * Immutable pair of an image string and a text string, fixed by the constructor.
 */
package kr.valvivo.mart_108.data;

public class ChildDate {

    private String img;
    private String str;


    public ChildDate(String img,String str) {
        this.img = img;
        this.str = str;
    }


    public String getImg(){
        return img;
    }

    public String getStr(){
        return str;
    }


}
