/*
 * Maps a product group name to its numeric category id, returned as a string. The single method
 * checks the name against a fixed chain of exact string comparisons and returns the id of the
 * first match, or an empty string when no branch matches.
 */
package kr.valvivo.mart_108.data;

/**
 * The class has no fields, so any instance gives the same result for the same name.
 */
public class CategoryData {
    /**
     * The name must not be null, because equals is called on it and a null throws
     * NullPointerException. Matching is exact: a name with a leading or trailing space, or a
     * different slash layout, matches nothing. For example, "봉지라면" fails the first six comparisons
     * and returns "50" at the seventh.
     */
    public String Category(String group_name)
    {
        // Every name in the chain appears once, so the order of the checks never changes which id
        // a name gets.
        if (group_name.equals("야채")) {
            return "42";
        } else if (group_name.equals("과일")) {
            return "43";
        } else if (group_name.equals("정육")) {
            return "44";
        } else if (group_name.equals("수산")) {
            return "45";
        } else if (group_name.equals("양곡")) {
            return "46";
        } else if (group_name.equals("라면/커피/음료")) {
            return "48";
        } else if (group_name.equals("봉지라면")) {
            return "50";
        } else if (group_name.equals("컵라면")) {
            return "51";
        } else if (group_name.equals("면류")) {
            return "52";
        } else if (group_name.equals("음료")) {
            return "53";
        } else if (group_name.equals("커피/리필/프리마")) {
            return "54";
        } else if (group_name.equals("녹차/홍차/기타")) {
            return "55";
        } else if (group_name.equals("쌀/생수/우유")) {
            return "49";
        } else if (group_name.equals("쌀")) {
            return "56";
        } else if (group_name.equals("잡곡")) {
            return "57";
        } else if (group_name.equals("생수")) {
            return "58";
        } else if (group_name.equals("우유/두유")) {
            return "59";
        } else if (group_name.equals("요구르트")) {
            return "60";
        } else if (group_name.equals("치즈/버터/기타")) {
            return "61";
        } else if (group_name.equals("두부/계란/건어물")) {
            return "62";
        } else if (group_name.equals("두부")) {
            return "63";
        } else if (group_name.equals("계란")) {
            return "64";
        } else if (group_name.equals("김")) {
            return "65";
        } else if (group_name.equals("콩나물")) {
            return "66";
        } else if (group_name.equals("건어물")) {
            return "67";
        } else if (group_name.equals("견과류/기타")) {
            return "68";
        } else if (group_name.equals("조미료/과자/시리얼")) {
            return "69";
        } else if (group_name.equals("시리얼")) {
            return "70";
        } else if (group_name.equals("과자/빵")) {
            return "71";
        } else if (group_name.equals("다시다/미원")) {
            return "72";
        } else if (group_name.equals("설탕/소금")) {
            return "73";
        } else if (group_name.equals("튀김/밀가루")) {
            return "74";
        } else if (group_name.equals("식용류/참기름")) {
            return "75";
        } else if (group_name.equals("식초/향신료")) {
            return "76";
        } else if (group_name.equals("된장/고추장/간장")) {
            return "77";
        } else if (group_name.equals("케찹/마요네즈")) {
            return "78";
        } else if (group_name.equals("양념장/소스/기타")) {
            return "79";
        } else if (group_name.equals("통조림/즉석식품")) {
            return "80";
        } else if (group_name.equals("스팸/참치")) {
            return "81";
        } else if (group_name.equals("꽁치/수산통조림")) {
            return "82";
        } else if (group_name.equals("골뱅이/번데기")) {
            return "83";
        } else if (group_name.equals("과일통조림/기타")) {
            return "84";
        } else if (group_name.equals("즉석식품")) {
            return "85";
        } else if (group_name.equals("죽/스프")) {
            return "86";
        } else if (group_name.equals("냉장/냉동식품")) {
            return "87";
        } else if (group_name.equals("반찬류")) {
            return "88";
        } else if (group_name.equals("햄/소시지")) {
            return "89";
        } else if (group_name.equals("어묵/유부/맛살")) {
            return "90";
        } else if (group_name.equals("짜장/떡")) {
            return "91";
        } else if (group_name.equals("만두/냉동식품")) {
            return "92";
        } else if (group_name.equals("아이스크림/기타")) {
            return "93";
        } else if (group_name.equals("유아/위생/미용")) {
            return "94";
        } else if (group_name.equals("분유/이유식")) {
            return "95";
        } else if (group_name.equals("기저귀/물티슈")) {
            return "96";
        } else if (group_name.equals("유아용품/수유")) {
            return "97";
        } else if (group_name.equals("샴푸/린스/헤어")) {
            return "98";
        } else if (group_name.equals("바디/세안")) {
            return "99";
        } else if (group_name.equals("치약/칫솔/구강청결")) {
            return "100";
        } else if (group_name.equals("면도기/위생용품")) {
            return "101";
        } else if (group_name.equals("립/풋케어/기타")) {
            return "102";
        } else if (group_name.equals("세제/잡화")) {
            return "103";
        } else if (group_name.equals("세탁/섬유유연제")) {
            return "105";
        } else if (group_name.equals("주방/식기/청소세제")) {
            return "106";
        } else if (group_name.equals("제습제/방향제/살충제")) {
            return "107";
        } else if (group_name.equals("주방용품")) {
            return "108";
        } else if (group_name.equals("일회용품/나들이")) {
            return "109";
        } else if (group_name.equals("애완용품/기타")) {
            return "110";
        } else if (group_name.equals("기획전")) {
            return "111";
        }


            // Reached for any unlisted name, including the empty string, so the method returns ""
            // rather than null and callers must test for the empty result.
            return "";
    }
}
