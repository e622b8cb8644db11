/*
 * Builds a two-level product category menu: eight header images each open or close a group of
 * category images, and tapping a category image opens CategoryDetailAct with that category's label
 * as a "title" extra. onCreate runs LayoutSet once, which binds every view, loads every icon
 * through Glide and attaches three listeners. click1 gives pressed-image feedback on all 62
 * images, click2 toggles the eight groups, and click launches the detail screen from the 54
 * category images. The eight LL_NN_visible flags are the state click2 reads and flips, and
 * LayoutSet leaves only group 01 open. On release, click1 runs before the view's own click
 * handling, so a header's final image is set by click2 after click1 has reset it.
 */
package kr.valvivo.mart_108.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import kr.valvivo.mart_108.BaseAct;
import kr.valvivo.mart_108.R;

/**
 * Every listener below is an instance field, created when the activity object is constructed and
 * so before onCreate runs, which lets LayoutSet attach them directly. The listeners only reach
 * views through the btn_ and LL_ fields, and they can only fire after LayoutSet has attached them,
 * by which point all those fields are filled.
 */
public class CategoryAct extends BaseAct {

    /**
     * Holds the instance most recently created through the normal path. It is assigned only after
     * the restore check in onCreate, so a recreated instance never replaces it, and is cleared when
     * that instance is destroyed.
     */
    public static Activity CateAct_Activity;

    /**
     * Naming rule used throughout: btn_NN is the header image of group NN, and btn_NN_MM is the
     * MMth category image inside that group. Each field stays null until LayoutSet looks it up,
     * and nothing reads these fields before that call.
     */
    ImageView btn_01, btn_01_01, btn_01_02, btn_01_03, btn_01_04, btn_01_05, btn_01_06;
    ImageView btn_02, btn_02_01, btn_02_02, btn_02_03, btn_02_04, btn_02_05, btn_02_06;
    ImageView btn_03, btn_03_01, btn_03_02, btn_03_03, btn_03_04, btn_03_05, btn_03_06;
    /**
     * Group 04 is the largest with ten images. Adding an image to any group means adding a field
     * here, a findViewById, a Glide load, a click and a touch registration in LayoutSet, and a
     * case in both click1 and click; missing any of these leaves the image without feedback or
     * without navigation.
     */
    ImageView btn_04, btn_04_01, btn_04_02, btn_04_03, btn_04_04, btn_04_05, btn_04_06, btn_04_07, btn_04_08, btn_04_09, btn_04_10;
    ImageView btn_05, btn_05_01, btn_05_02, btn_05_03, btn_05_04, btn_05_05, btn_05_06;
    ImageView btn_06, btn_06_01, btn_06_02, btn_06_03, btn_06_04, btn_06_05, btn_06_06;
    /**
     * Group 07 holds eight images and the remaining groups six each, which with group 04's ten
     * gives 54 category images plus 8 headers, 62 images in total.
     */
    ImageView btn_07, btn_07_01, btn_07_02, btn_07_03, btn_07_04, btn_07_05, btn_07_06, btn_07_07, btn_07_08;
    ImageView btn_08, btn_08_01, btn_08_02, btn_08_03, btn_08_04, btn_08_05, btn_08_06;

    /**
     * LL_NN is the container that header btn_NN shows or hides. Its visibility is mirrored by the
     * flag LL_NN_visible; click2 decides from the flag alone, while the header cases in click1
     * read the container's real visibility, so the two must always be changed together.
     */
    LinearLayout LL_01, LL_02, LL_03, LL_04, LL_05, LL_06, LL_07, LL_08;

    /**
     * Builds the screen only for a fresh launch; a recreated instance closes itself before
     * touching any view or the static reference.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the restore check because Android requires it to be called on
        // every path, including the early finish below; skipping it would throw instead of closing
        // quietly.
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating this screen, for example after a
        // configuration change or a process restart. The code finishes at once instead of
        // rebuilding, so no layout is inflated, no listeners are attached and CateAct_Activity
        // keeps whatever value it had.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        // A later fresh launch of this screen overwrites the reference, and when the earlier
        // instance is destroyed its onDestroy leaves the newer reference alone because of the
        // identity check there.
        CateAct_Activity = this;

        // The content view must be set before LayoutSet, since every findViewById there searches
        // this layout; with the order reversed each lookup would return null and the first
        // setOnClickListener would throw.
        setContentView(R.layout.activity_category_img);
        LayoutSet();
    }

    /**
     * Drops the static reference when the activity it names goes away, so CateAct_Activity never
     * keeps pointing at a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        // Compared by identity so that destroying an older instance, after a newer one has
        // replaced the reference, does not wipe the newer one. It is done before super.onDestroy,
        // while the activity is still fully valid.
        if (CateAct_Activity == this) CateAct_Activity = null;
        super.onDestroy();
    }

    /**
     * Wires the whole screen in a fixed order: top bar, containers, images, idle icons, click
     * listeners, touch listeners, header toggles, then the starting open or closed state. The last
     * block must come after the icon loads, because it reloads the eight header images and, for
     * each ImageView, Glide lets the latest request replace the earlier ones.
     */
    private void LayoutSet() {
        // R.id.inc is the included top bar. Title, back and close are found inside that view's
        // subtree rather than the whole window, so the same ids used elsewhere in the layout
        // cannot be picked up here.
        View toplayout = findViewById(R.id.inc);
        ((TextView) toplayout.findViewById(R.id.title)).setText("카테고리");
        // Back and close are cast to ImageView; if the included bar defined them as another view
        // type the cast would throw at startup.
        ImageView mBack = (ImageView) toplayout.findViewById(R.id.back);
        ImageView mClose = (ImageView) toplayout.findViewById(R.id.close);

        // One instance, built with this activity, is attached to both back and close, so what a
        // tap on either one does is decided inside TopMenuClickListener from the view it receives.
        TopMenuClickListener topMenuClickListener = new TopMenuClickListener(CategoryAct.this);
        mBack.setOnClickListener(topMenuClickListener);
        mClose.setOnClickListener(topMenuClickListener);

        // All eight containers must be non-null before the final block of this method, which sets
        // their visibility, and before click2 or click1's header cases can run.
        LL_01 = (LinearLayout) findViewById(R.id.LL_01);
        LL_02 = (LinearLayout) findViewById(R.id.LL_02);
        LL_03 = (LinearLayout) findViewById(R.id.LL_03);
        LL_04 = (LinearLayout) findViewById(R.id.LL_04);
        LL_05 = (LinearLayout) findViewById(R.id.LL_05);
        LL_06 = (LinearLayout) findViewById(R.id.LL_06);
        LL_07 = (LinearLayout) findViewById(R.id.LL_07);
        LL_08 = (LinearLayout) findViewById(R.id.LL_08);

        // Each cast assumes the layout declares the id as an ImageView; another view type throws
        // ClassCastException here, and an id missing from the layout leaves the field null,
        // failing at its first Glide load or listener call below.
        btn_01 = (ImageView) findViewById(R.id.btn_01);
        btn_01_01 = (ImageView) findViewById(R.id.btn_01_01);
        btn_01_02 = (ImageView) findViewById(R.id.btn_01_02);
        btn_01_03 = (ImageView) findViewById(R.id.btn_01_03);
        btn_01_04 = (ImageView) findViewById(R.id.btn_01_04);
        btn_01_05 = (ImageView) findViewById(R.id.btn_01_05);
        btn_01_06 = (ImageView) findViewById(R.id.btn_01_06);

        btn_02 = (ImageView) findViewById(R.id.btn_02);
        btn_02_01 = (ImageView) findViewById(R.id.btn_02_01);
        btn_02_02 = (ImageView) findViewById(R.id.btn_02_02);
        btn_02_03 = (ImageView) findViewById(R.id.btn_02_03);
        btn_02_04 = (ImageView) findViewById(R.id.btn_02_04);
        btn_02_05 = (ImageView) findViewById(R.id.btn_02_05);
        btn_02_06 = (ImageView) findViewById(R.id.btn_02_06);

        btn_03 = (ImageView) findViewById(R.id.btn_03);
        btn_03_01 = (ImageView) findViewById(R.id.btn_03_01);
        btn_03_02 = (ImageView) findViewById(R.id.btn_03_02);
        btn_03_03 = (ImageView) findViewById(R.id.btn_03_03);
        btn_03_04 = (ImageView) findViewById(R.id.btn_03_04);
        btn_03_05 = (ImageView) findViewById(R.id.btn_03_05);
        btn_03_06 = (ImageView) findViewById(R.id.btn_03_06);

        // Group 04 is looked up as eleven views, its header plus btn_04_01 to btn_04_10, the only
        // group with image numbers 09 and 10.
        btn_04 = (ImageView) findViewById(R.id.btn_04);
        btn_04_01 = (ImageView) findViewById(R.id.btn_04_01);
        btn_04_02 = (ImageView) findViewById(R.id.btn_04_02);
        btn_04_03 = (ImageView) findViewById(R.id.btn_04_03);
        btn_04_04 = (ImageView) findViewById(R.id.btn_04_04);
        btn_04_05 = (ImageView) findViewById(R.id.btn_04_05);
        btn_04_06 = (ImageView) findViewById(R.id.btn_04_06);
        btn_04_07 = (ImageView) findViewById(R.id.btn_04_07);
        btn_04_08 = (ImageView) findViewById(R.id.btn_04_08);
        btn_04_09 = (ImageView) findViewById(R.id.btn_04_09);
        btn_04_10 = (ImageView) findViewById(R.id.btn_04_10);

        btn_05 = (ImageView) findViewById(R.id.btn_05);
        btn_05_01 = (ImageView) findViewById(R.id.btn_05_01);
        btn_05_02 = (ImageView) findViewById(R.id.btn_05_02);
        btn_05_03 = (ImageView) findViewById(R.id.btn_05_03);
        btn_05_04 = (ImageView) findViewById(R.id.btn_05_04);
        btn_05_05 = (ImageView) findViewById(R.id.btn_05_05);
        btn_05_06 = (ImageView) findViewById(R.id.btn_05_06);

        btn_06 = (ImageView) findViewById(R.id.btn_06);
        btn_06_01 = (ImageView) findViewById(R.id.btn_06_01);
        btn_06_02 = (ImageView) findViewById(R.id.btn_06_02);
        btn_06_03 = (ImageView) findViewById(R.id.btn_06_03);
        btn_06_04 = (ImageView) findViewById(R.id.btn_06_04);
        btn_06_05 = (ImageView) findViewById(R.id.btn_06_05);
        btn_06_06 = (ImageView) findViewById(R.id.btn_06_06);

        // Group 07 has eight category images, btn_07_01 to btn_07_08, between group 04 and the
        // six-image groups in size.
        btn_07 = (ImageView) findViewById(R.id.btn_07);
        btn_07_01 = (ImageView) findViewById(R.id.btn_07_01);
        btn_07_02 = (ImageView) findViewById(R.id.btn_07_02);
        btn_07_03 = (ImageView) findViewById(R.id.btn_07_03);
        btn_07_04 = (ImageView) findViewById(R.id.btn_07_04);
        btn_07_05 = (ImageView) findViewById(R.id.btn_07_05);
        btn_07_06 = (ImageView) findViewById(R.id.btn_07_06);
        btn_07_07 = (ImageView) findViewById(R.id.btn_07_07);
        btn_07_08 = (ImageView) findViewById(R.id.btn_07_08);

        btn_08 = (ImageView) findViewById(R.id.btn_08);
        btn_08_01 = (ImageView) findViewById(R.id.btn_08_01);
        btn_08_02 = (ImageView) findViewById(R.id.btn_08_02);
        btn_08_03 = (ImageView) findViewById(R.id.btn_08_03);
        btn_08_04 = (ImageView) findViewById(R.id.btn_08_04);
        btn_08_05 = (ImageView) findViewById(R.id.btn_08_05);
        btn_08_06 = (ImageView) findViewById(R.id.btn_08_06);

        //카테고리 아이콘 셋팅
        Glide.with(this).load(R.drawable.cate_01).into(btn_01);
        // Each image gets the idle drawable whose name matches its view id, cate_NN for a header
        // and cate_NN_MM for a category image; click1 and click2 rely on the same pairing, with a
        // _press variant for the pressed or open look. Glide.with(this) ties every request to this
        // activity's lifecycle.
        Glide.with(this).load(R.drawable.cate_01_01).into(btn_01_01);
        Glide.with(this).load(R.drawable.cate_01_02).into(btn_01_02);
        Glide.with(this).load(R.drawable.cate_01_03).into(btn_01_03);
        Glide.with(this).load(R.drawable.cate_01_04).into(btn_01_04);
        Glide.with(this).load(R.drawable.cate_01_05).into(btn_01_05);
        Glide.with(this).load(R.drawable.cate_01_06).into(btn_01_06);
        Glide.with(this).load(R.drawable.cate_02).into(btn_02);
        Glide.with(this).load(R.drawable.cate_02_01).into(btn_02_01);
        Glide.with(this).load(R.drawable.cate_02_02).into(btn_02_02);
        Glide.with(this).load(R.drawable.cate_02_03).into(btn_02_03);
        Glide.with(this).load(R.drawable.cate_02_04).into(btn_02_04);
        Glide.with(this).load(R.drawable.cate_02_05).into(btn_02_05);
        Glide.with(this).load(R.drawable.cate_02_06).into(btn_02_06);
        Glide.with(this).load(R.drawable.cate_03).into(btn_03);
        Glide.with(this).load(R.drawable.cate_03_01).into(btn_03_01);
        Glide.with(this).load(R.drawable.cate_03_02).into(btn_03_02);
        Glide.with(this).load(R.drawable.cate_03_03).into(btn_03_03);
        Glide.with(this).load(R.drawable.cate_03_04).into(btn_03_04);
        Glide.with(this).load(R.drawable.cate_03_05).into(btn_03_05);
        Glide.with(this).load(R.drawable.cate_03_06).into(btn_03_06);
        // Header btn_04 is loaded first and then its ten images, the same header-then-images order
        // every group follows in this block.
        Glide.with(this).load(R.drawable.cate_04).into(btn_04);
        Glide.with(this).load(R.drawable.cate_04_01).into(btn_04_01);
        Glide.with(this).load(R.drawable.cate_04_02).into(btn_04_02);
        Glide.with(this).load(R.drawable.cate_04_03).into(btn_04_03);
        Glide.with(this).load(R.drawable.cate_04_04).into(btn_04_04);
        Glide.with(this).load(R.drawable.cate_04_05).into(btn_04_05);
        Glide.with(this).load(R.drawable.cate_04_06).into(btn_04_06);
        Glide.with(this).load(R.drawable.cate_04_07).into(btn_04_07);
        Glide.with(this).load(R.drawable.cate_04_08).into(btn_04_08);
        Glide.with(this).load(R.drawable.cate_04_09).into(btn_04_09);
        Glide.with(this).load(R.drawable.cate_04_10).into(btn_04_10);
        Glide.with(this).load(R.drawable.cate_05).into(btn_05);
        Glide.with(this).load(R.drawable.cate_05_01).into(btn_05_01);
        Glide.with(this).load(R.drawable.cate_05_02).into(btn_05_02);
        Glide.with(this).load(R.drawable.cate_05_03).into(btn_05_03);
        Glide.with(this).load(R.drawable.cate_05_04).into(btn_05_04);
        Glide.with(this).load(R.drawable.cate_05_05).into(btn_05_05);
        Glide.with(this).load(R.drawable.cate_05_06).into(btn_05_06);
        Glide.with(this).load(R.drawable.cate_06).into(btn_06);
        Glide.with(this).load(R.drawable.cate_06_01).into(btn_06_01);
        Glide.with(this).load(R.drawable.cate_06_02).into(btn_06_02);
        Glide.with(this).load(R.drawable.cate_06_03).into(btn_06_03);
        Glide.with(this).load(R.drawable.cate_06_04).into(btn_06_04);
        Glide.with(this).load(R.drawable.cate_06_05).into(btn_06_05);
        Glide.with(this).load(R.drawable.cate_06_06).into(btn_06_06);
        Glide.with(this).load(R.drawable.cate_07).into(btn_07);
        Glide.with(this).load(R.drawable.cate_07_01).into(btn_07_01);
        Glide.with(this).load(R.drawable.cate_07_02).into(btn_07_02);
        Glide.with(this).load(R.drawable.cate_07_03).into(btn_07_03);
        Glide.with(this).load(R.drawable.cate_07_04).into(btn_07_04);
        Glide.with(this).load(R.drawable.cate_07_05).into(btn_07_05);
        Glide.with(this).load(R.drawable.cate_07_06).into(btn_07_06);
        Glide.with(this).load(R.drawable.cate_07_07).into(btn_07_07);
        Glide.with(this).load(R.drawable.cate_07_08).into(btn_07_08);
        // btn_08 gets cate_08 here and again at the end of this method; the later request for the
        // same view replaces this one, so only the final block decides the starting header image.
        Glide.with(this).load(R.drawable.cate_08).into(btn_08);
        Glide.with(this).load(R.drawable.cate_08_01).into(btn_08_01);
        Glide.with(this).load(R.drawable.cate_08_02).into(btn_08_02);
        Glide.with(this).load(R.drawable.cate_08_03).into(btn_08_03);
        Glide.with(this).load(R.drawable.cate_08_04).into(btn_08_04);
        Glide.with(this).load(R.drawable.cate_08_05).into(btn_08_05);
        Glide.with(this).load(R.drawable.cate_08_06).into(btn_08_06);

        //누르면 카테고리 상세페이지로 이동하도록
        btn_01_01.setOnClickListener(click);
        // Only the 54 category images receive click; the eight headers get click2 further down
        // instead, so through this wiring the default branch in click is never reached.
        btn_01_02.setOnClickListener(click);
        btn_01_03.setOnClickListener(click);
        btn_01_04.setOnClickListener(click);
        btn_01_05.setOnClickListener(click);
        btn_01_06.setOnClickListener(click);
        btn_02_01.setOnClickListener(click);
        btn_02_02.setOnClickListener(click);
        btn_02_03.setOnClickListener(click);
        btn_02_04.setOnClickListener(click);
        btn_02_05.setOnClickListener(click);
        btn_02_06.setOnClickListener(click);
        btn_03_01.setOnClickListener(click);
        btn_03_02.setOnClickListener(click);
        btn_03_03.setOnClickListener(click);
        btn_03_04.setOnClickListener(click);
        btn_03_05.setOnClickListener(click);
        btn_03_06.setOnClickListener(click);
        btn_04_01.setOnClickListener(click);
        btn_04_02.setOnClickListener(click);
        btn_04_03.setOnClickListener(click);
        btn_04_04.setOnClickListener(click);
        btn_04_05.setOnClickListener(click);
        btn_04_06.setOnClickListener(click);
        btn_04_07.setOnClickListener(click);
        btn_04_08.setOnClickListener(click);
        btn_04_09.setOnClickListener(click);
        // Group 04's ten images all share the same click instance; the id switch inside it, not
        // separate listeners, tells them apart.
        btn_04_10.setOnClickListener(click);
        btn_05_01.setOnClickListener(click);
        btn_05_02.setOnClickListener(click);
        btn_05_03.setOnClickListener(click);
        btn_05_04.setOnClickListener(click);
        btn_05_05.setOnClickListener(click);
        btn_05_06.setOnClickListener(click);
        btn_06_01.setOnClickListener(click);
        btn_06_02.setOnClickListener(click);
        btn_06_03.setOnClickListener(click);
        btn_06_04.setOnClickListener(click);
        btn_06_05.setOnClickListener(click);
        btn_06_06.setOnClickListener(click);
        btn_07_01.setOnClickListener(click);
        btn_07_02.setOnClickListener(click);
        btn_07_03.setOnClickListener(click);
        btn_07_04.setOnClickListener(click);
        btn_07_05.setOnClickListener(click);
        btn_07_06.setOnClickListener(click);
        btn_07_07.setOnClickListener(click);
        btn_07_08.setOnClickListener(click);
        btn_08_01.setOnClickListener(click);
        btn_08_02.setOnClickListener(click);
        btn_08_03.setOnClickListener(click);
        btn_08_04.setOnClickListener(click);
        btn_08_05.setOnClickListener(click);
        btn_08_06.setOnClickListener(click);

        //눌려졌을 때, 아닐 때
        btn_01_01.setOnTouchListener(click1);
        // All 54 category images and then the 8 headers share this one touch listener and with it
        // a single startClickTime, so each down on any image replaces the time stamp of the
        // previous press.
        btn_01_02.setOnTouchListener(click1);
        btn_01_03.setOnTouchListener(click1);
        btn_01_04.setOnTouchListener(click1);
        btn_01_05.setOnTouchListener(click1);
        btn_01_06.setOnTouchListener(click1);
        btn_02_01.setOnTouchListener(click1);
        btn_02_02.setOnTouchListener(click1);
        btn_02_03.setOnTouchListener(click1);
        btn_02_04.setOnTouchListener(click1);
        btn_02_05.setOnTouchListener(click1);
        btn_02_06.setOnTouchListener(click1);
        btn_03_01.setOnTouchListener(click1);
        btn_03_02.setOnTouchListener(click1);
        btn_03_03.setOnTouchListener(click1);
        btn_03_04.setOnTouchListener(click1);
        btn_03_05.setOnTouchListener(click1);
        btn_03_06.setOnTouchListener(click1);
        btn_04_01.setOnTouchListener(click1);
        btn_04_02.setOnTouchListener(click1);
        btn_04_03.setOnTouchListener(click1);
        btn_04_04.setOnTouchListener(click1);
        btn_04_05.setOnTouchListener(click1);
        btn_04_06.setOnTouchListener(click1);
        btn_04_07.setOnTouchListener(click1);
        btn_04_08.setOnTouchListener(click1);
        btn_04_09.setOnTouchListener(click1);
        btn_04_10.setOnTouchListener(click1);
        btn_05_01.setOnTouchListener(click1);
        btn_05_02.setOnTouchListener(click1);
        btn_05_03.setOnTouchListener(click1);
        btn_05_04.setOnTouchListener(click1);
        btn_05_05.setOnTouchListener(click1);
        btn_05_06.setOnTouchListener(click1);
        btn_06_01.setOnTouchListener(click1);
        btn_06_02.setOnTouchListener(click1);
        btn_06_03.setOnTouchListener(click1);
        btn_06_04.setOnTouchListener(click1);
        btn_06_05.setOnTouchListener(click1);
        btn_06_06.setOnTouchListener(click1);
        btn_07_01.setOnTouchListener(click1);
        btn_07_02.setOnTouchListener(click1);
        btn_07_03.setOnTouchListener(click1);
        btn_07_04.setOnTouchListener(click1);
        btn_07_05.setOnTouchListener(click1);
        btn_07_06.setOnTouchListener(click1);
        btn_07_07.setOnTouchListener(click1);
        btn_07_08.setOnTouchListener(click1);
        btn_08_01.setOnTouchListener(click1);
        btn_08_02.setOnTouchListener(click1);
        btn_08_03.setOnTouchListener(click1);
        btn_08_04.setOnTouchListener(click1);
        btn_08_05.setOnTouchListener(click1);
        btn_08_06.setOnTouchListener(click1);
        // Headers use click1 as well, but their cases reset to the open or closed image of their
        // group rather than always to the idle one.
        btn_01.setOnTouchListener(click1);
        btn_02.setOnTouchListener(click1);
        btn_03.setOnTouchListener(click1);
        btn_04.setOnTouchListener(click1);
        btn_05.setOnTouchListener(click1);
        btn_06.setOnTouchListener(click1);
        btn_07.setOnTouchListener(click1);
        btn_08.setOnTouchListener(click1);

        //열고 닫기
        btn_01.setOnClickListener(click2);
        // Each header carries both click1 and click2. On release click1 runs first and loads the
        // idle header image, then the view performs its click and click2 loads the image for the
        // group's new open or closed state, so the second load is the one left showing.
        btn_02.setOnClickListener(click2);
        btn_03.setOnClickListener(click2);
        btn_04.setOnClickListener(click2);
        btn_05.setOnClickListener(click2);
        btn_06.setOnClickListener(click2);
        btn_07.setOnClickListener(click2);
        btn_08.setOnClickListener(click2);

        //열고 닫기 Validation
        LL_01_visible = false;
        // Group 01 is first closed and then at once reopened by the next three lines; the net
        // result of this block is group 01 open with its pressed header image and groups 02 to 08
        // closed with idle ones. Each flag is written together with its container's visibility so
        // that click2, which reads only the flag, starts in step with what is shown.
        LL_01.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_01).into(btn_01);

        // These lines override the three above: the cate_01_press request replaces the cate_01 one
        // for btn_01, and the flag and visibility end as true and VISIBLE.
        LL_01_visible = true;
        LL_01.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.cate_01_press).into(btn_01);

        // Groups 02 to 08 start closed: flag false, container GONE, idle header image. A first tap
        // on any of these headers takes click2's else branch and fades that group in.
        LL_02_visible = false;
        LL_02.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_02).into(btn_02);

        LL_03_visible = false;
        LL_03.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_03).into(btn_03);

        LL_04_visible = false;
        LL_04.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_04).into(btn_04);

        LL_05_visible = false;
        LL_05.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_05).into(btn_05);

        LL_06_visible = false;
        LL_06.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_06).into(btn_06);

        LL_07_visible = false;
        LL_07.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_07).into(btn_07);

        LL_08_visible = false;
        LL_08.setVisibility(View.GONE);
        Glide.with(this).load(R.drawable.cate_08).into(btn_08);
    }

    /**
     * Both thresholds are in milliseconds and are compared with differences of
     * System.currentTimeMillis() in click1: up_time_check for category images and up_time_check1
     * for headers. Example: down at 5000, move at 5010 gives 10, not above 15, so the pressed
     * image stays; a move at 5016 gives 16 and the image is reset.
     */
    long up_time_check1 = 15;
    /**
     * Used only in the category-image cases; with both at 15, category images and headers
     * currently reset after the same delay, but either can be changed alone.
     */
    long up_time_check = 15;

    /**
     * Gives pressed feedback by swapping drawables by hand: each case matches the touched view's
     * id and then reacts to the action value. Returning false at the end leaves the event
     * unconsumed, so the view's own touch handling still runs and turns a release into a click for
     * click or click2; returning true would stop those listeners from ever firing.
     */
    private View.OnTouchListener click1 = new View.OnTouchListener() {
        // Time of the most recent down on any of the 62 images, 0 before the first press. Every
        // later non-down, non-up event is timed against this one value, whichever image received
        // the down.
        private long startClickTime = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // All 62 wired ids have a case here; any other id would skip every branch and just
            // return false, leaving images unchanged.
            switch (view.getId()) {
                case R.id.btn_01_01:
                    // getAction() returns the raw action, so events from a second finger carry
                    // pointer index bits and land in default along with move and cancel, never in
                    // the down or up cases.
                    switch (event.getAction()) {
                        // Down stamps the time and shows the pressed drawable; the stamp is the
                        // reference point for the default branch below.
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_01_press).into(btn_01_01);
                            break;
                        // Up restores the idle drawable at once whatever the timing; the view's
                        // click, if the release counts as one, is handled only after this method
                        // returns.
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_01).into(btn_01_01);
                            break;
                        // Any other action, such as move or cancel, is handled here. Within
                        // up_time_check ms of the down the pressed image is kept; after that each
                        // such event reloads the idle image, so a finger that stays down and keeps
                        // moving sees the pressed look only for the first 15 ms or so.
                        default:
                            // Subtraction of two wall-clock readings; if startClickTime is still 0
                            // because no down was seen, the difference is the whole current time
                            // and the image is reset immediately.
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_01).into(btn_01_01);
                            }
                            break;
                    }
                    break;
                // Every category-image case below repeats this shape with its own id, field and
                // drawable pair; each branch loads into the named field rather than the view
                // argument, so the case id and the field must name the same view.
                case R.id.btn_01_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_02_press).into(btn_01_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_02).into(btn_01_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_02).into(btn_01_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_01_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_03_press).into(btn_01_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_03).into(btn_01_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_03).into(btn_01_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_01_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_04_press).into(btn_01_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_04).into(btn_01_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_04).into(btn_01_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_01_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_05_press).into(btn_01_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_05).into(btn_01_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_05).into(btn_01_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_01_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_06_press).into(btn_01_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_06).into(btn_01_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_01_06).into(btn_01_06);
                            }
                            break;
                    }
                    break;
                // Trace for btn_02_01: down at 1000 stores 1000 and shows cate_02_01_press; a move
                // at 1012 gives 12, not above 15, so nothing changes; up at 1100 shows cate_02_01,
                // and the view then performs its click and click opens the detail screen.
                case R.id.btn_02_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_01_press).into(btn_02_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_01).into(btn_02_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_01).into(btn_02_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_02_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_02_press).into(btn_02_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_02).into(btn_02_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_02).into(btn_02_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_02_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_03_press).into(btn_02_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_03).into(btn_02_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_03).into(btn_02_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_02_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_04_press).into(btn_02_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_04).into(btn_02_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_04).into(btn_02_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_02_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_05_press).into(btn_02_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_05).into(btn_02_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_05).into(btn_02_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_02_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_06_press).into(btn_02_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_06).into(btn_02_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_02_06).into(btn_02_06);
                            }
                            break;
                    }
                    break;
                // Cancel trace for btn_03_01: down at 1000, cancel at 1040 gives 40 > 15 and
                // restores cate_03_01. No up follows a cancel, so on that path this default branch
                // is the only place the idle image comes back.
                case R.id.btn_03_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_01_press).into(btn_03_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_01).into(btn_03_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_01).into(btn_03_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_03_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_02_press).into(btn_03_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_02).into(btn_03_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_02).into(btn_03_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_03_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_03_press).into(btn_03_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_03).into(btn_03_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_03).into(btn_03_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_03_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_04_press).into(btn_03_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_04).into(btn_03_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_04).into(btn_03_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_03_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_05_press).into(btn_03_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_05).into(btn_03_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_05).into(btn_03_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_03_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_06_press).into(btn_03_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_06).into(btn_03_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_03_06).into(btn_03_06);
                            }
                            break;
                    }
                    break;
                // Group 04 spans ten cases, btn_04_01 through btn_04_10. The drawable names follow
                // the id exactly, so renaming an image resource means changing both the pressed
                // and idle names in its case here and its initial load in LayoutSet.
                case R.id.btn_04_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_01_press).into(btn_04_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_01).into(btn_04_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_01).into(btn_04_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_02_press).into(btn_04_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_02).into(btn_04_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_02).into(btn_04_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_03_press).into(btn_04_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_03).into(btn_04_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_03).into(btn_04_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_04_press).into(btn_04_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_04).into(btn_04_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_04).into(btn_04_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_05_press).into(btn_04_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_05).into(btn_04_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_05).into(btn_04_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_06_press).into(btn_04_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_06).into(btn_04_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_06).into(btn_04_06);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_07:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_07_press).into(btn_04_07);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_07).into(btn_04_07);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_07).into(btn_04_07);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_08:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_08_press).into(btn_04_08);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_08).into(btn_04_08);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_08).into(btn_04_08);
                            }
                            break;
                    }
                    break;
                case R.id.btn_04_09:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_09_press).into(btn_04_09);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_09).into(btn_04_09);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_09).into(btn_04_09);
                            }
                            break;
                    }
                    break;
                // The last of group 04's ten cases; btn_04_10 is the only id in the file with
                // image number 10, so its drawables are cate_04_10_press and cate_04_10.
                case R.id.btn_04_10:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_10_press).into(btn_04_10);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_10).into(btn_04_10);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_04_10).into(btn_04_10);
                            }
                            break;
                    }
                    break;
                // Two quick taps on btn_05_01: down at 3000, up at 3060, down again at 3200
                // restamps startClickTime to 3200, so a move at 3210 is measured as 10 ms from the
                // second press and keeps the pressed image.
                case R.id.btn_05_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_01_press).into(btn_05_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_01).into(btn_05_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_01).into(btn_05_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_05_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_02_press).into(btn_05_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_02).into(btn_05_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_02).into(btn_05_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_05_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_03_press).into(btn_05_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_03).into(btn_05_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_03).into(btn_05_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_05_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_04_press).into(btn_05_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_04).into(btn_05_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_04).into(btn_05_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_05_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_05_press).into(btn_05_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_05).into(btn_05_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_05).into(btn_05_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_05_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_06_press).into(btn_05_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_06).into(btn_05_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_05_06).into(btn_05_06);
                            }
                            break;
                    }
                    break;
                // Once the 15 ms mark has passed, every further move reloads cate_06_01 again;
                // Glide replaces the earlier request for the same view each time, so repeated
                // moves only repeat the same idle image.
                case R.id.btn_06_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_01_press).into(btn_06_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_01).into(btn_06_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_01).into(btn_06_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_06_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_02_press).into(btn_06_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_02).into(btn_06_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_02).into(btn_06_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_06_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_03_press).into(btn_06_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_03).into(btn_06_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_03).into(btn_06_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_06_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_04_press).into(btn_06_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_04).into(btn_06_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_04).into(btn_06_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_06_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_05_press).into(btn_06_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_05).into(btn_06_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_05).into(btn_06_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_06_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_06_press).into(btn_06_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_06).into(btn_06_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_06_06).into(btn_06_06);
                            }
                            break;
                    }
                    break;
                // Group 07 has eight cases, btn_07_01 to btn_07_08, each with its own cate_07_MM
                // and cate_07_MM_press drawables.
                case R.id.btn_07_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_01_press).into(btn_07_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_01).into(btn_07_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_01).into(btn_07_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_02_press).into(btn_07_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_02).into(btn_07_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_02).into(btn_07_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_03_press).into(btn_07_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_03).into(btn_07_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_03).into(btn_07_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_04_press).into(btn_07_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_04).into(btn_07_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_04).into(btn_07_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_05_press).into(btn_07_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_05).into(btn_07_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_05).into(btn_07_05);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_06_press).into(btn_07_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_06).into(btn_07_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_06).into(btn_07_06);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_07:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_07_press).into(btn_07_07);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_07).into(btn_07_07);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_07).into(btn_07_07);
                            }
                            break;
                    }
                    break;
                case R.id.btn_07_08:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_08_press).into(btn_07_08);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_08).into(btn_07_08);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_07_08).into(btn_07_08);
                            }
                            break;
                    }
                    break;
                // Group 08 is the last group of category images; after btn_08_06 the eight header
                // cases follow, which behave differently in their default branch.
                case R.id.btn_08_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_01_press).into(btn_08_01);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_01).into(btn_08_01);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_01).into(btn_08_01);
                            }
                            break;
                    }
                    break;
                case R.id.btn_08_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_02_press).into(btn_08_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_02).into(btn_08_02);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_02).into(btn_08_02);
                            }
                            break;
                    }
                    break;
                case R.id.btn_08_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_03_press).into(btn_08_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_03).into(btn_08_03);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_03).into(btn_08_03);
                            }
                            break;
                    }
                    break;
                case R.id.btn_08_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_04_press).into(btn_08_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_04).into(btn_08_04);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_04).into(btn_08_04);
                            }
                            break;
                    }
                    break;
                case R.id.btn_08_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_05_press).into(btn_08_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_05).into(btn_08_05);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_05).into(btn_08_05);
                            }
                            break;
                    }
                    break;
                // The last category-image case; its drawable pair ends the 54 pairs that match the
                // 54 initial loads in LayoutSet.
                case R.id.btn_08_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_06_press).into(btn_08_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_06).into(btn_08_06);
                            break;
                        default:
                            if (System.currentTimeMillis() - startClickTime > up_time_check) {
                                Glide.with(CategoryAct.this).load(R.drawable.cate_08_06).into(btn_08_06);
                            }
                            break;
                    }
                    break;
                // Header cases differ from category images only in default: the pressed image is
                // loaded first, and after up_time_check1 ms it is replaced by the pressed image
                // when the group is open or the idle one when closed. Example: group 01 open, down
                // at 4000, move at 4020 gives 20 > 15, LL_01 is visible, so cate_01_press stays.
                case R.id.btn_01:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_press).into(btn_01);
                            break;
                        // Up always shows the idle header, even when the group is open; click2
                        // runs after this and sets the image for the new state, so closing group
                        // 01 keeps cate_01 and opening it loads cate_01_press.
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01).into(btn_01);
                            break;
                        default:
                            // This load makes the header look pressed for the first 15 ms of any
                            // move or cancel; past that point the check below replaces it within
                            // the same call.
                            Glide.with(CategoryAct.this).load(R.drawable.cate_01_press).into(btn_01);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                // Reads the container's real visibility, not LL_01_visible;
                                // LayoutSet and click2 change both together, so the two agree
                                // whenever this runs.
                                if (LL_01.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_01_press).into(btn_01);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_01).into(btn_01);
                                }
                            }
                            break;
                    }
                    break;
                // Trace with group 02 closed: down shows cate_02_press; a move 5 ms later keeps
                // it; a move 20 ms later loads cate_02_press then cate_02; up shows cate_02;
                // click2 then opens the group and shows cate_02_press.
                case R.id.btn_02:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_press).into(btn_02);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02).into(btn_02);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_02_press).into(btn_02);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_02.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_02_press).into(btn_02);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_02).into(btn_02);
                                }
                            }
                            break;
                    }
                    break;
                // Same header logic for group 03; a header held without moving produces only down
                // and up here, so the visibility check runs only when some other action arrives in
                // between.
                case R.id.btn_03:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_press).into(btn_03);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03).into(btn_03);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_03_press).into(btn_03);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_03.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_03_press).into(btn_03);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_03).into(btn_03);
                                }
                            }
                            break;
                    }
                    break;
                // Group 04's header follows the same rules; its image reflects the open state of
                // LL_04, which holds the ten category images.
                case R.id.btn_04:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_press).into(btn_04);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04).into(btn_04);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_04_press).into(btn_04);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_04.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_04_press).into(btn_04);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_04).into(btn_04);
                                }
                            }
                            break;
                    }
                    break;
                case R.id.btn_05:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_press).into(btn_05);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05).into(btn_05);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_05_press).into(btn_05);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_05.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_05_press).into(btn_05);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_05).into(btn_05);
                                }
                            }
                            break;
                    }
                    break;
                case R.id.btn_06:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_press).into(btn_06);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06).into(btn_06);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_06_press).into(btn_06);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_06.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_06_press).into(btn_06);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_06).into(btn_06);
                                }
                            }
                            break;
                    }
                    break;
                // Group 07's header, whose container LL_07 holds the eight images btn_07_01 to
                // btn_07_08.
                case R.id.btn_07:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_press).into(btn_07);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07).into(btn_07);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_07_press).into(btn_07);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_07.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_07_press).into(btn_07);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_07).into(btn_07);
                                }
                            }
                            break;
                    }
                    break;
                // The last header case; like the others it leaves the event unconsumed so click2
                // still receives the tap on btn_08.
                case R.id.btn_08:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startClickTime = System.currentTimeMillis();
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_press).into(btn_08);
                            break;
                        case MotionEvent.ACTION_UP:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08).into(btn_08);
                            break;
                        default:
                            Glide.with(CategoryAct.this).load(R.drawable.cate_08_press).into(btn_08);
                            if (System.currentTimeMillis() - startClickTime > up_time_check1) {
                                if (LL_08.getVisibility() == View.VISIBLE) {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_08_press).into(btn_08);
                                } else {
                                    Glide.with(CategoryAct.this).load(R.drawable.cate_08).into(btn_08);
                                }
                            }
                            break;
                    }
                    break;
            }
            // Returned for every view and action, which is what lets the click and click2
            // listeners receive taps on the same views.
            return false;
        }
    };

    /**
     * Initialised true here, but field initialisers run when the object is constructed, before
     * onCreate, and LayoutSet then sets all eight, leaving only LL_01_visible true once the screen
     * is built. Each flag must change together with the visibility of its LL_NN, because click2
     * decides only from the flag.
     */
    boolean LL_01_visible = true;
    boolean LL_02_visible = true;
    boolean LL_03_visible = true;
    boolean LL_04_visible = true;
    boolean LL_05_visible = true;
    boolean LL_06_visible = true;
    boolean LL_07_visible = true;
    boolean LL_08_visible = true;

    /**
     * Toggles one group per header tap; the groups are independent, so several can be open at
     * once. A new 800 ms fade-in is built on every tap, even when the tap closes a group and the
     * animation is never started.
     */
    private View.OnClickListener click2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Alpha goes from 0, fully transparent, to 1, fully opaque, over 800 ms, so an opening
            // group fades in rather than appearing at once.
            Animation alpha = new AlphaAnimation(0f, 1f);
            alpha.setDuration(800);
            // The set holds just this one animation; true makes the animations in it share one
            // interpolator. The set is what startAnimation receives when a group opens.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alpha);

            // Only the eight headers are given this listener, and each has a case; any other id
            // would fall through with no change.
            switch (v.getId()) {
                case R.id.btn_01: {
                    // Closing has no animation: GONE removes the container from layout as well as
                    // from view, so anything laid out below it moves up at once. The idle image
                    // loaded here matches the one click1 loaded on release.
                    if (LL_01_visible) {
                        LL_01_visible = false;
                        LL_01.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_01).into(btn_01);
                    } else {
                        // The animation is attached before the container becomes VISIBLE; it plays
                        // when the container is next drawn, fading the group in over 800 ms.
                        // Setting the flag afterwards is fine, since nothing else runs on the main
                        // thread between these lines.
                        LL_01.startAnimation(animationSet);
                        LL_01.setVisibility(View.VISIBLE);
                        LL_01_visible = true;
                        // The pressed image marks the group as open; it replaces the idle image
                        // click1 loaded on release just before this listener ran.
                        Glide.with(CategoryAct.this).load(R.drawable.cate_01_press).into(btn_01);
                    }
                }
                break;
                // Trace from the starting state: LL_02_visible is false, so the else branch fades
                // group 02 in, sets the flag true and shows cate_02_press; a second tap finds the
                // flag true, hides the group, clears the flag and shows cate_02.
                case R.id.btn_02: {
                    if (LL_02_visible) {
                        LL_02_visible = false;
                        LL_02.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_02).into(btn_02);
                    } else {
                        LL_02.startAnimation(animationSet);
                        LL_02.setVisibility(View.VISIBLE);
                        LL_02_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_02_press).into(btn_02);
                    }
                }
                break;
                case R.id.btn_03: {
                    if (LL_03_visible) {
                        LL_03_visible = false;
                        LL_03.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_03).into(btn_03);
                    } else {
                        LL_03.startAnimation(animationSet);
                        LL_03.setVisibility(View.VISIBLE);
                        LL_03_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_03_press).into(btn_03);
                    }
                }
                break;
                case R.id.btn_04: {
                    if (LL_04_visible) {
                        LL_04_visible = false;
                        LL_04.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_04).into(btn_04);
                    } else {
                        LL_04.startAnimation(animationSet);
                        LL_04.setVisibility(View.VISIBLE);
                        LL_04_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_04_press).into(btn_04);
                    }
                }
                break;
                case R.id.btn_05: {
                    if (LL_05_visible) {
                        LL_05_visible = false;
                        LL_05.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_05).into(btn_05);
                    } else {
                        LL_05.startAnimation(animationSet);
                        LL_05.setVisibility(View.VISIBLE);
                        LL_05_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_05_press).into(btn_05);
                    }
                }
                break;
                case R.id.btn_06: {
                    if (LL_06_visible) {
                        LL_06_visible = false;
                        LL_06.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_06).into(btn_06);
                    } else {
                        LL_06.startAnimation(animationSet);
                        LL_06.setVisibility(View.VISIBLE);
                        LL_06_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_06_press).into(btn_06);
                    }
                }
                break;
                case R.id.btn_07: {
                    if (LL_07_visible) {
                        LL_07_visible = false;
                        LL_07.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_07).into(btn_07);
                    } else {
                        LL_07.startAnimation(animationSet);
                        LL_07.setVisibility(View.VISIBLE);
                        LL_07_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_07_press).into(btn_07);
                    }
                }
                break;
                // The last toggle case; like all eight it flips only its own group and leaves the
                // others as they are.
                case R.id.btn_08: {
                    if (LL_08_visible) {
                        LL_08_visible = false;
                        LL_08.setVisibility(View.GONE);
                        Glide.with(CategoryAct.this).load(R.drawable.cate_08).into(btn_08);
                    } else {
                        LL_08.startAnimation(animationSet);
                        LL_08.setVisibility(View.VISIBLE);
                        LL_08_visible = true;
                        Glide.with(CategoryAct.this).load(R.drawable.cate_08_press).into(btn_08);
                    }
                }
                break;
            }
        }
    };

    /**
     * Opens CategoryDetailAct, which is in this package since it needs no import, with a "title"
     * string extra chosen by the tapped image's id. The intent carries only that one extra, and
     * this activity stays in place underneath while the detail screen starts.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new intent is built on every tap, so an extra from an earlier tap never carries
            // over to the next launch.
            Intent intent = new Intent(CategoryAct.this, CategoryDetailAct.class);
            // Each case writes the same key, "title", with the Korean display label of that
            // category; changing a label here changes only what the detail screen receives, not
            // the icon shown.
            switch (v.getId()) {
                case R.id.btn_01_01:
                    // Group 01 labels begin here, one case per image btn_01_01 to btn_01_06.
                    intent.putExtra("title", "봉지라면");
                    break;
                case R.id.btn_01_02:
                    intent.putExtra("title", "컵라면");
                    break;
                case R.id.btn_01_03:
                    intent.putExtra("title", "면류");
                    break;
                case R.id.btn_01_04:
                    intent.putExtra("title", "음료");
                    break;
                case R.id.btn_01_05:
                    intent.putExtra("title", "커피/리필/프리마");
                    break;
                case R.id.btn_01_06:
                    intent.putExtra("title", "녹차/홍차/기타");
                    break;
                // Group 02's six labels; the pattern of one putExtra per id continues for every
                // group down to btn_08_06.
                case R.id.btn_02_01:
                    intent.putExtra("title", "쌀");
                    break;
                case R.id.btn_02_02:
                    intent.putExtra("title", "잡곡");
                    break;
                case R.id.btn_02_03:
                    intent.putExtra("title", "생수");
                    break;
                case R.id.btn_02_04:
                    intent.putExtra("title", "우유/두유");
                    break;
                case R.id.btn_02_05:
                    intent.putExtra("title", "요구르트");
                    break;
                case R.id.btn_02_06:
                    intent.putExtra("title", "치즈/버터/기타");
                    break;
                case R.id.btn_03_01:
                    intent.putExtra("title", "두부");
                    break;
                case R.id.btn_03_02:
                    intent.putExtra("title", "계란");
                    break;
                case R.id.btn_03_03:
                    intent.putExtra("title", "김");
                    break;
                case R.id.btn_03_04:
                    intent.putExtra("title", "콩나물");
                    break;
                case R.id.btn_03_05:
                    intent.putExtra("title", "건어물");
                    break;
                case R.id.btn_03_06:
                    intent.putExtra("title", "견과류/기타");
                    break;
                // Group 04's ten labels, btn_04_01 to btn_04_10, the longest run of cases in this
                // switch.
                case R.id.btn_04_01:
                    intent.putExtra("title", "시리얼");
                    break;
                case R.id.btn_04_02:
                    intent.putExtra("title", "과자/빵");
                    break;
                case R.id.btn_04_03:
                    intent.putExtra("title", "다시다/미원");
                    break;
                case R.id.btn_04_04:
                    intent.putExtra("title", "설탕/소금");
                    break;
                case R.id.btn_04_05:
                    intent.putExtra("title", "튀김/밀가루");
                    break;
                case R.id.btn_04_06:
                    intent.putExtra("title", "식용류/참기름");
                    break;
                case R.id.btn_04_07:
                    intent.putExtra("title", "식초/향신료");
                    break;
                case R.id.btn_04_08:
                    intent.putExtra("title", "된장/고추장/간장");
                    break;
                case R.id.btn_04_09:
                    intent.putExtra("title", "케찹/마요네즈");
                    break;
                case R.id.btn_04_10:
                    intent.putExtra("title", "양념장/소스/기타");
                    break;
                case R.id.btn_05_01:
                    intent.putExtra("title", "스팸/참치");
                    break;
                case R.id.btn_05_02:
                    intent.putExtra("title", "꽁치/수산통조림");
                    break;
                case R.id.btn_05_03:
                    intent.putExtra("title", "골뱅이/번데기");
                    break;
                case R.id.btn_05_04:
                    intent.putExtra("title", "과일통조림/기타");
                    break;
                case R.id.btn_05_05:
                    intent.putExtra("title", "즉석식품");
                    break;
                case R.id.btn_05_06:
                    intent.putExtra("title", "죽/스프");
                    break;
                case R.id.btn_06_01:
                    intent.putExtra("title", "반찬류");
                    break;
                case R.id.btn_06_02:
                    intent.putExtra("title", "햄/소시지");
                    break;
                case R.id.btn_06_03:
                    intent.putExtra("title", "어묵/유부/맛살");
                    break;
                case R.id.btn_06_04:
                    intent.putExtra("title", "짜장/떡");
                    break;
                case R.id.btn_06_05:
                    intent.putExtra("title", "만두/냉동식품");
                    break;
                case R.id.btn_06_06:
                    intent.putExtra("title", "아이스크림/기타");
                    break;
                // Group 07's eight labels, btn_07_01 to btn_07_08.
                case R.id.btn_07_01:
                    intent.putExtra("title", "분유/이유식");
                    break;
                case R.id.btn_07_02:
                    intent.putExtra("title", "기저귀/물티슈");
                    break;
                case R.id.btn_07_03:
                    intent.putExtra("title", "유아용품/수유");
                    break;
                case R.id.btn_07_04:
                    intent.putExtra("title", "샴푸/린스/헤어");
                    break;
                case R.id.btn_07_05:
                    intent.putExtra("title", "바디/세안");
                    break;
                case R.id.btn_07_06:
                    intent.putExtra("title", "치약/칫솔/구강청결");
                    break;
                case R.id.btn_07_07:
                    intent.putExtra("title", "면도기/위생용품");
                    break;
                case R.id.btn_07_08:
                    intent.putExtra("title", "립/풋케어/기타");
                    break;
                case R.id.btn_08_01:
                    intent.putExtra("title", "세탁/섬유유연제");
                    break;
                case R.id.btn_08_02:
                    intent.putExtra("title", "주방/식기/청소세제");
                    break;
                case R.id.btn_08_03:
                    intent.putExtra("title", "제습제/방향제/살충제");
                    break;
                case R.id.btn_08_04:
                    intent.putExtra("title", "주방용품");
                    break;
                case R.id.btn_08_05:
                    intent.putExtra("title", "일회용품/나들이");
                    break;
                case R.id.btn_08_06:
                    intent.putExtra("title", "애완용품/기타");
                    break;
                // Reached only by an id without a case; LayoutSet attaches this listener only to
                // the 54 listed ids, and the fallback label is the same one btn_01_02 sends.
                default:
                    intent.putExtra("title", "컵라면");
                    break;
            }
            // Runs after the switch on every path, including default, so every tap that reaches
            // this listener launches the detail screen.
            startActivity(intent);
        }
    };
}
