/*
 * Displays notes in a RecyclerView with three card layouts: plain text, a checklist of up to three
 * items, and a grid of up to six cells. Each item's type string picks the view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills the card,
 * loading checklist and grid content through the MyActionCallback host. A long press starts a
 * selection mode held in long_pressed and seletedListPosition, which the three holders share with
 * the adapter. In that mode, clicks toggle selection and report ids to the callback; otherwise a
 * click opens the matching edit activity.
 */
package com.cyvilio.notepad.notepad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter over a shared list of DataProvider notes; the inner holders are non-static so they can
 * read and write the adapter's selection fields directly.
 */
public class RecycleMultiNoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Selection-mode flag: 0 means clicks open notes, 1 means clicks toggle selection; a long
     * press sets it, onBindViewHolder sets it again for any bound selected position, and only
     * remove_long_press clears it.
     */
    private int long_pressed = 0;
    /**
     * Adapter positions of the selected cards; a position is added when its card is selected and
     * removed when it is deselected, and onBindViewHolder checks it to redraw selection on
     * recycled views.
     */
    private ArrayList<Integer>seletedListPosition = new ArrayList<Integer>();
    /**
     * Either "staggered" or "linear"; onBindViewHolder sizes cards only for these two values, so
     * any other value leaves a recycled holder's earlier height and visibility in place.
     */
    String layoutSent;
    private ArrayList<Integer>viewSet = new ArrayList<Integer>();

    /**
     * Holds the caller's list itself, and every holder gets the same reference, so changes made by
     * the caller or by clearData are seen by the adapter and all holders.
     */
    ArrayList<DataProvider> notesProvided = new ArrayList<>();
    Context context;
    /**
     * Long presses start selection mode only while this is 0; it is fixed when the adapter is
     * constructed.
     */
    int searchOpened;
    /**
     * Host that gets selection events and supplies checklist and grid content; the constructor's
     * impListener is stored here.
     */
    private MyActionCallback myActionCallback;
    MainActivity mainActivity;

    public void onclicklistener(){
    }

    /**
     * Contract the host implements so the adapter can report selection changes and read note
     * content it does not hold itself.
     */
    public interface MyActionCallback {
        /**
         * Called whenever a card becomes selected; the adapter passes the note id as the first
         * argument, followed by the clicked view, the note type and its color string.
         */
        void onActionPerformed(String title,View v,String type,String colorPicked);
        /**
         * Called with the note id when a selected card is deselected by a click in selection mode.
         */
        void removePosition(String id);
        /**
         * Called once, on the long press that starts selection mode, before onActionPerformed
         * reports that first card.
         */
        void setToolbar();
        /**
         * Returns a note's content as a flat list: for checklists alternating state ("yes"/"no")
         * and text entries, for grids one entry per cell, in cell order.
         */
        ArrayList<String> getValuesFromDatabase(String type, String id);
        boolean getLayout();
    }

    /**
     * Empties the shared list in place, so the caller's list and each holder's reference are
     * emptied too; the RecyclerView is not notified here.
     */
    public void clearData(){
        notesProvided.clear();
    }

    /**
     * Stores the list by reference rather than copying it, so the caller keeps control of the data
     * the adapter shows.
     */
    public RecycleMultiNoteAdapter(ArrayList<DataProvider> notesProvided, Context context,MyActionCallback impListener, String layoutSent, int searchOpened) {
        this.notesProvided = notesProvided;
        this.context = context;
        this.myActionCallback = impListener;
        this.layoutSent = layoutSent;
        // The context must be a MainActivity, or this cast throws ClassCastException; the click
        // handlers cast it the same way to suppress transitions.
        mainActivity = (MainActivity) context;
        this.searchOpened = searchOpened;
    }

    /**
     * Converts density-independent pixels to physical pixels for the current screen, rounding to
     * the nearest pixel.
     */
    public int PXConverter(int value) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The scale is densityDpi / 160, since 160 dpi is the baseline density: 175 dp at 480 dpi
        // gives 3.0 × 175 = 525 px, and 95 dp at 420 dpi gives 2.625 × 95 = 249.375, rounded to
        // 249 px.
        int pixels = Math.round((displayMetrics.densityDpi / 160.0f) * value);//converts dp to px
        return pixels;
    }

    @Override
    public int getItemCount() {
        return notesProvided.size();
    }


    /**
     * Maps a note's type string to a view type: "normal" is 1, "checkbox" is 2, "grid" is 3, and
     * any other string is -1.
     */
    @Override
    public int getItemViewType(int position) {
        int number = -1;

        // The comparisons are exact and case-sensitive, so "Normal" or "grid " fall through to -1.
        if (notesProvided.get(position).getType().equals("normal"))
            number = 1;
        else if (notesProvided.get(position).getType().equals("checkbox"))
            number = 2;
        else if (notesProvided.get(position).getType().equals("grid"))
            number = 3;

        // For -1, onCreateViewHolder inflates the plain-note layout, but onBindViewHolder's switch
        // has no case for it, so such a card is created with nothing bound.
        return number;
    }

    /**
     * Rebinds every visible property of a recycled holder: size for the current layout mode,
     * content, favorite marker, title and selection background. Each branch sets both states
     * because a recycled view can carry values left by a different note.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DataProvider dataProvider = notesProvided.get(position);
        // The favorite field is stored as a numeric string; Integer.parseInt throws
        // NumberFormatException if it is not an integer, and 0 means not a favorite.
        int favorite = Integer.parseInt(dataProvider.getFavorite());
        final String id = dataProvider.getid();
        final String type = dataProvider.getType();
        final String color_picked = dataProvider.getColor_picked();
        ArrayList<String> values = new ArrayList<String>();

        // The two card heights, 175 dp for the staggered grid and 95 dp for the linear list, are
        // converted once per bind and shared by all three cases.
        int cardViewHeightStaggered = PXConverter(175);
        int cardViewHeightLinear = PXConverter(95);
        // Switches on the holder's view type rather than the note's type; both come from
        // getItemViewType, so a holder always matches its case's class.
        switch (holder.getItemViewType()) {
            case 1:
                NotesDisplay noteHolder = (NotesDisplay) holder;
                ViewGroup.LayoutParams layoutRel = noteHolder.relativeLayoutSimpleNote.getLayoutParams();
                // Staggered cards hide the type icon, are taller and show up to four lines of
                // text; linear cards show the icon and one line. The height goes both on the
                // RelativeLayout's params and on the ConstraintLayout's minimum height.
                if(layoutSent.equals("staggered")){
                    noteHolder.imageViewIconSimple.setVisibility(View.GONE);
                    layoutRel.height = cardViewHeightStaggered;
                    noteHolder.relativeLayoutSimpleNote.setLayoutParams(layoutRel);
                    noteHolder.constraintLayoutSimpleNote.setMinHeight(cardViewHeightStaggered);
                    noteHolder.textText.setMaxLines(4);
                }
                else if(layoutSent.equals("linear")){
                    noteHolder.imageViewIconSimple.setVisibility(View.VISIBLE);
                    layoutRel.height = cardViewHeightLinear;
                    noteHolder.relativeLayoutSimpleNote.setLayoutParams(layoutRel);
                    noteHolder.constraintLayoutSimpleNote.setMinHeight(cardViewHeightLinear);
                    noteHolder.textText.setMaxLines(1);
                }
                noteHolder.textText.setText(dataProvider.getTexts());
                // Uses alpha instead of visibility, so the favorite icon keeps its space and the
                // card layout does not shift between favorite and non-favorite notes.
                if (favorite == 0) {
                    noteHolder.favorite_row.setAlpha(0.0f);
                    Log.e("favorite", " " + favorite);
                } else {
                    Log.e("favorite", " " + favorite);
                    noteHolder.favorite_row.setAlpha(1.0f);
                }
                // An empty title shows the placeholder string resource in light grey; otherwise
                // the real title is drawn in a darker grey, so the two cases are easy to tell
                // apart.
                if (dataProvider.getTitl().equals("")) {
                    noteHolder.textTitle.setText(R.string.note_title_hint);
                    noteHolder.textTitle.setTextColor(Color.parseColor("#FFC1C1C0"));
                } else {
                    noteHolder.textTitle.setText(dataProvider.getTitl());
                    noteHolder.textTitle.setTextColor(Color.parseColor("#FF6B6B6A"));
                }

                // Redraws selection from seletedListPosition, since a recycled view's own selected
                // state may belong to another note. Selected cards get a light grey background,
                // others the note's own color.
                if (seletedListPosition.contains(position)) {
                    // Rebinding a selected position turns selection mode back on, so to leave
                    // selection mode emptySelectedList must be called along with
                    // remove_long_press, or the next bind sets the flag again.
                    long_pressed = 1;
                    Log.e("pos", " " + position);
                    noteHolder.backgroundView.setSelected(true);
                    CardView cardview = (CardView) noteHolder.backgroundView.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    noteHolder.backgroundView.setSelected(false);
                    CardView cardview = (CardView) noteHolder.backgroundView.findViewById(R.id.backgroundView);
                    // color_picked must be a color string that Color.parseColor accepts, such as
                    // "#RRGGBB" or "#AARRGGBB", otherwise it throws IllegalArgumentException.
                    cardview.setCardBackgroundColor(Color.parseColor(color_picked));
                }
                break;


            // Checklist cards: the same sizing as plain notes but with no line limit, followed by
            // up to three checkbox rows read from the callback.
            case 2:
                CheckNoteDisplay checkHolder = (CheckNoteDisplay) holder;
                ViewGroup.LayoutParams layoutRel2 = checkHolder.relativeLayoutCheckNote.getLayoutParams();
                if(layoutSent.equals("staggered")) {
                    checkHolder.imageViewIconCheck.setVisibility(View.GONE);
                    layoutRel2.height = cardViewHeightStaggered;
                    checkHolder.relativeLayoutCheckNote.setLayoutParams(layoutRel2);
                    checkHolder.constraintLayoutCheckNote.setMinHeight(cardViewHeightStaggered);
                }
                else if(layoutSent.equals("linear")){
                    checkHolder.imageViewIconCheck.setVisibility(View.VISIBLE);
                    layoutRel2.height = cardViewHeightLinear;
                    checkHolder.relativeLayoutCheckNote.setLayoutParams(layoutRel2);
                    checkHolder.constraintLayoutCheckNote.setMinHeight(cardViewHeightLinear);
                }
                // Content is fetched from the host on every bind rather than kept in the
                // DataProvider, so each scroll onto screen queries it again.
                values = myActionCallback.getValuesFromDatabase(type, id);
                // Even indices 0, 2, 4 hold each row's state and odd indices 1, 3, 5 hold its
                // text; a list of 4 fills rows one and two, and entries past index 5 are ignored.
                for (int count = 0; count < values.size(); count++) {
                    // "yes" checks the box and strikes the text through in faded grey; "no"
                    // unchecks it, clears the strike flag and uses dark text. Any other value
                    // leaves the row as the recycled view had it.
                    if (count == 0) {
                        if (values.get(0).equals("yes")) {
                            checkHolder.checkboxSelect1.setChecked(true);
                            checkHolder.checkboxText1.setPaintFlags(checkHolder.checkboxText1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText1.setTextColor(Color.parseColor("#968c8c8c"));
                        } else if (values.get(0).equals("no")) {
                            checkHolder.checkboxSelect1.setChecked(false);
                            checkHolder.checkboxText1.setPaintFlags(checkHolder.checkboxText1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText1.setTextColor(Color.parseColor("#FF333333"));
                        }
                    } else if (count == 2) {
                        if (values.get(2).equals("yes")) {
                            checkHolder.checkboxSelect2.setChecked(true);
                            checkHolder.checkboxText2.setPaintFlags(checkHolder.checkboxText2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText2.setTextColor(Color.parseColor("#968c8c8c"));
                        } else if (values.get(2).equals("no")) {
                            checkHolder.checkboxSelect2.setChecked(false);
                            checkHolder.checkboxText2.setPaintFlags(checkHolder.checkboxText2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText2.setTextColor(Color.parseColor("#FF333333"));
                        }
                    } else if (count == 4) {
                        if (values.get(4).equals("yes")) {
                            checkHolder.checkboxSelect3.setChecked(true);
                            checkHolder.checkboxText3.setPaintFlags(checkHolder.checkboxText3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText3.setTextColor(Color.parseColor("#968c8c8c"));
                        } else if (values.get(4).equals("no")) {
                            checkHolder.checkboxSelect3.setChecked(false);
                            checkHolder.checkboxText3.setPaintFlags(checkHolder.checkboxText3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            checkHolder.checkboxText3.setTextColor(Color.parseColor("#FF333333"));
                        }
                    } else if (count == 1) {
                        checkHolder.checkboxText1.setText(values.get(1));
                    } else if (count == 3) {
                        checkHolder.checkboxText2.setText(values.get(3));
                    } else if (count == 5) {
                        checkHolder.checkboxText3.setText(values.get(5));
                    }
                }
                if (favorite == 0) {
                    checkHolder.favorite_row.setAlpha(0.0f);
                    Log.e("favorite", " " + favorite);
                } else {
                    Log.e("favorite", " " + favorite);
                    checkHolder.favorite_row.setAlpha(1.0f);
                }
                if (dataProvider.getTitl().equals("")) {
                    checkHolder.textTitle.setText(R.string.note_title_hint);
                    checkHolder.textTitle.setTextColor(Color.parseColor("#FFC1C1C0"));
                } else {
                    checkHolder.textTitle.setText(dataProvider.getTitl());
                    checkHolder.textTitle.setTextColor(Color.parseColor("#FF6B6B6A"));
                }
                // In staggered mode rows are first all made visible, undoing hides from a recycled
                // holder, then hidden by list size: 2 entries show one row, 4 show two, other
                // sizes show all three. Linear mode always shows only the first row.
                if(layoutSent.equals("staggered")) {
                    checkHolder.checkboxSelect2.setVisibility(View.VISIBLE);
                    checkHolder.checkboxText2.setVisibility(View.VISIBLE);
                    checkHolder.checkboxText3.setVisibility(View.VISIBLE);
                    checkHolder.checkboxSelect3.setVisibility(View.VISIBLE);
                    // Row visibility follows the list size, not its contents, so a list of 6 shows
                    // three rows even when some texts are empty.
                    if (values.size() == 2) {
                        checkHolder.checkboxSelect2.setVisibility(View.GONE);
                        checkHolder.checkboxText2.setVisibility(View.GONE);
                        checkHolder.checkboxSelect3.setVisibility(View.GONE);
                        checkHolder.checkboxText3.setVisibility(View.GONE);
                    } else if (values.size() == 4) {
                        checkHolder.checkboxSelect3.setVisibility(View.GONE);
                        checkHolder.checkboxText3.setVisibility(View.GONE);
                    }
                }
                else if(layoutSent.equals("linear")){
                    checkHolder.checkboxSelect2.setVisibility(View.GONE);
                    checkHolder.checkboxText2.setVisibility(View.GONE);
                    checkHolder.checkboxSelect3.setVisibility(View.GONE);
                    checkHolder.checkboxText3.setVisibility(View.GONE);
                }
                // Same selection redraw as for plain notes; see the first case.
                if (seletedListPosition.contains(position)) {
                    long_pressed = 1;
                    Log.e("pos", " " + position);
                    checkHolder.backgroundView.setSelected(true);
                    CardView cardview = (CardView) checkHolder.backgroundView.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    checkHolder.backgroundView.setSelected(false);
                    CardView cardview = (CardView) checkHolder.backgroundView.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor(color_picked));
                }
                break;

            // Grid cards: the same sizing as the other types, followed by six text cells filled
            // from the callback's list in order.
            case 3:
                GridNoteDisplay gridHolder = (GridNoteDisplay) holder;
                ViewGroup.LayoutParams layoutRel3 = gridHolder.relativeLayoutGridNote.getLayoutParams();
                if(layoutSent.equals("staggered")) {
                    gridHolder.imageViewIconGrid.setVisibility(View.GONE);
                    layoutRel3.height = cardViewHeightStaggered;
                    gridHolder.relativeLayoutGridNote.setLayoutParams(layoutRel3);
                    gridHolder.constraintLayoutGridNote.setMinHeight(cardViewHeightStaggered);
                }
                else if(layoutSent.equals("linear")){
                    gridHolder.imageViewIconGrid.setVisibility(View.VISIBLE);
                    layoutRel3.height = cardViewHeightLinear;
                    gridHolder.relativeLayoutGridNote.setLayoutParams(layoutRel3);
                    gridHolder.constraintLayoutGridNote.setMinHeight(cardViewHeightLinear);
                }
                // Grid content comes from the host as one string per cell, index 0 into cell1
                // through index 5 into cell6.
                values = myActionCallback.getValuesFromDatabase(type, id);
                // Cells past the list's length keep the text their recycled view last had; the
                // visibility rules below hide the unused cells for lists of 2 or 4.
                for (int count = 0; count < values.size(); count++) {
                    if (count == 0) {
                        gridHolder.cell1.setText(values.get(0));
                    } else if (count == 1) {
                        gridHolder.cell2.setText(values.get(1));
                    } else if (count == 2) {
                        gridHolder.cell3.setText(values.get(2));
                    } else if (count == 3) {
                        gridHolder.cell4.setText(values.get(3));
                    } else if (count == 4) {
                        gridHolder.cell5.setText(values.get(4));
                    } else if (count == 5) {
                        gridHolder.cell6.setText(values.get(5));
                    }
                }
                // Staggered mode shows all cells again, then hides them by size: 2 entries leave
                // cell1 and cell2, 4 entries leave cells 1 to 4, other sizes show all six. Linear
                // mode always shows only the first two cells.
                if(layoutSent.equals("staggered")) {
                    gridHolder.cell5.setVisibility(View.VISIBLE);
                    gridHolder.cell6.setVisibility(View.VISIBLE);
                    gridHolder.cell4.setVisibility(View.VISIBLE);
                    gridHolder.cell3.setVisibility(View.VISIBLE);
                    if (values.size() == 2) {
                        gridHolder.cell4.setVisibility(View.GONE);
                        gridHolder.cell3.setVisibility(View.GONE);
                        gridHolder.cell5.setVisibility(View.GONE);
                        gridHolder.cell6.setVisibility(View.GONE);
                    }
                    if (values.size() == 4) {
                        gridHolder.cell5.setVisibility(View.GONE);
                        gridHolder.cell6.setVisibility(View.GONE);
                    }
                }
                else if(layoutSent.equals("linear")){
                    gridHolder.cell3.setVisibility(View.GONE);
                    gridHolder.cell4.setVisibility(View.GONE);
                    gridHolder.cell5.setVisibility(View.GONE);
                    gridHolder.cell6.setVisibility(View.GONE);

                }
                if (favorite == 0) {
                    gridHolder.favorite_row.setAlpha(0.0f);
                    Log.e("favorite", " " + favorite);
                } else {
                    Log.e("favorite", " " + favorite);
                    gridHolder.favorite_row.setAlpha(1.0f);
                }
                if (dataProvider.getTitl().equals("")) {
                    gridHolder.textTitle.setText(R.string.note_title_hint);
                    gridHolder.textTitle.setTextColor(Color.parseColor("#FFC1C1C0"));
                } else {
                    gridHolder.textTitle.setText(dataProvider.getTitl());
                    gridHolder.textTitle.setTextColor(Color.parseColor("#FF6B6B6A"));
                }
                if (seletedListPosition.contains(position)) {
                    long_pressed = 1;
                    Log.e("pos", " " + position);
                    gridHolder.backgroundView.setSelected(true);
                    CardView cardview = (CardView) gridHolder.backgroundView.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    gridHolder.backgroundView.setSelected(false);
                    CardView cardview = (CardView) gridHolder.backgroundView.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor(color_picked));
                }
                break;
        }
    }


    /**
     * Inflates the card layout for the view type, with attachToRoot false because the RecyclerView
     * attaches it; the holder gets the shared note list and the host activity.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_note, parent, false);
            holder = new NotesDisplay(view, context, notesProvided,mainActivity);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.check_note, parent, false);
            holder = new CheckNoteDisplay(view, context, notesProvided,mainActivity);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_note, parent, false);
            holder = new GridNoteDisplay(view, context, notesProvided, mainActivity);

        }
        else {
            // Any type outside 1 to 3 gets the plain-note layout, so a holder is always returned.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.simple_note, parent, false);
            holder = new NotesDisplay(view, context, notesProvided,mainActivity);
        }
        return holder;
    }



    /**
     * Holder for plain notes; it is its own click and long-click listener, and reads its note from
     * the shared list at the current adapter position.
     */
    public class NotesDisplay extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ArrayList<DataProvider> notesProvided = new ArrayList<DataProvider>();
        Context context;
        public TextView textTitle;
        public TextView textText;
        ImageView imageViewIconSimple;
        MainActivity mainActivity;
        ImageView favorite_row;
        View backgroundView;
        RelativeLayout relativeLayoutSimpleNote;
        ConstraintLayout constraintLayoutSimpleNote;

        /**
         * Looks up child views once here so binding does not repeat findViewById; the item view
         * itself serves as the background whose selected state marks selection.
         */
        public NotesDisplay(View itemView, Context context, ArrayList<DataProvider> notesProvided, final MainActivity mainActivity) {
            super(itemView);
            this.context = context;
            this.notesProvided = notesProvided;
            textTitle = (TextView) itemView.findViewById(R.id.titleText);
            textText = (TextView) itemView.findViewById(R.id.textText);
            imageViewIconSimple = (ImageView) itemView.findViewById(R.id.imageViewIconSimple);
            favorite_row = (ImageView) itemView.findViewById(R.id.favorite_row);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.mainActivity = mainActivity;
            // findViewById also matches the view it is called on, so later lookups of
            // R.id.backgroundView on this view find the CardView whether it is the root or a
            // child.
            backgroundView = itemView;
            relativeLayoutSimpleNote = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutSimpleNote);
            constraintLayoutSimpleNote = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutSimpleNote);
        }


        /**
         * Handles a tap in one of two modes, chosen by long_pressed: toggle this card's selection,
         * or open the note for editing.
         */
        @Override
        public void onClick(View v) {
            Log.e("clicking","normal");
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            String date = dataProvider.getDate();
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            // In selection mode the view's own selected flag decides the toggle, because
            // onBindViewHolder keeps that flag in step with seletedListPosition.
            if (long_pressed == 1) {
                // Selecting adds the position, reports the note through onActionPerformed and
                // gives the card the selection grey.
                if (!v.isSelected()) {
                    Log.e("long click", "here");
                    v.setSelected(true);
                    seletedListPosition.add(positionCurrent);
                    Log.e(positionCurrent + " ", "added");
                    myActionCallback.onActionPerformed(id, v, type, colorPicked);
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    // Deselecting restores the note's color, clears the flag and tells the host
                    // which id to drop.
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor(colorPicked));
                    v.setSelected(false);
                    // indexOf comes first because remove(int) removes by index; passing the
                    // Integer position straight to remove would remove the entry at that index
                    // instead of that value.
                    int index = seletedListPosition.indexOf(positionCurrent);
                    seletedListPosition.remove(index);
                    Log.e("id to remove", "" + id);
                    myActionCallback.removePosition(id);
                }
            } else {
                // Outside selection mode the plain-note editor opens with title, text, id, date
                // and color as extras.
                Intent i = new Intent(context, UpdateNotesActivity.class);
                i.putExtra("title", dataProvider.getTitl());
                i.putExtra("text", dataProvider.getTexts());
                i.putExtra("id", id);
                i.putExtra("date", date);
                i.putExtra("color", colorPicked);
                // overridePendingTransition(0, 0) right after startActivity turns off the enter
                // and exit animations for this switch.
                context.startActivity(i);
                ((MainActivity) context).overridePendingTransition(0, 0);
                Log.e("clicked", dataProvider.getTexts());
            }
        }

        /**
         * Starts selection mode with this card as the first selection, but only when not already
         * in that mode and search is not open; always returns true so the press is consumed and no
         * click follows.
         */
        @Override
        public boolean onLongClick(View v) {
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            dataProvider.getDate().substring(0, 12);
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            // While already selecting, a long press does nothing; taps toggle further cards
            // instead.
            if (long_pressed != 1 && searchOpened == 0) {
                long_pressed = 1;
                Log.e("long click", "here");
                v.setSelected(true);
                seletedListPosition.add(positionCurrent);
                Log.e(positionCurrent + " ", "added");
                // setToolbar runs before onActionPerformed, so the host can switch its toolbar
                // before the first selected note is reported.
                myActionCallback.setToolbar();
                myActionCallback.onActionPerformed(id, v, type, colorPicked);
                CardView cardview = (CardView)v.findViewById(R.id.backgroundView);
                cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            return true;
        }
    }

    /**
     * Holder for checklist notes; its click and long-click logic matches NotesDisplay except that
     * a tap outside selection mode opens UpdateCheckboxActivity.
     */
    public class CheckNoteDisplay extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        ArrayList<DataProvider> notesProvided = new ArrayList<DataProvider>();
        Context context;
        public TextView textTitle;
        public CheckBox checkboxSelect1;
        public CheckBox checkboxSelect2;
        public TextView checkboxText1;
        public TextView checkboxText2;
        public CheckBox checkboxSelect3;
        public TextView checkboxText3;
        ImageView favorite_row;
        MainActivity mainActivity;
        View backgroundView;
        RelativeLayout relativeLayoutCheckNote;
        ConstraintLayout constraintLayoutCheckNote;
        ImageView imageViewIconCheck;

        /**
         * Caches the title, three checkbox-and-text row pairs, the favorite icon and the layout
         * containers that onBindViewHolder resizes.
         */
        public CheckNoteDisplay(View itemView, Context context, ArrayList<DataProvider> notesProvided, final MainActivity mainActivity) {
            super(itemView);
            this.context = context;
            this.notesProvided = notesProvided;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.mainActivity = mainActivity;
            textTitle = (TextView) itemView.findViewById(R.id.titleTextc);
            checkboxSelect1 = (CheckBox) itemView.findViewById(R.id.checkboxSelect1);
            checkboxSelect2 = (CheckBox) itemView.findViewById(R.id.checkboxSelect2);
            checkboxText1 = (TextView) itemView.findViewById(R.id.checkboxText1);
            checkboxText2 = (TextView) itemView.findViewById(R.id.checkboxText2);
            checkboxSelect3 = (CheckBox) itemView.findViewById(R.id.checkboxSelect3);
            checkboxText3 = (TextView) itemView.findViewById(R.id.checkboxText3);
            favorite_row = (ImageView) itemView.findViewById(R.id.favorite_row);

            backgroundView = itemView;
            relativeLayoutCheckNote = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutCheckNote);
            constraintLayoutCheckNote = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutCheckNote);
            imageViewIconCheck = (ImageView) itemView.findViewById(R.id.imageViewIconCheck);
        }

        /**
         * Toggles selection in selection mode exactly as NotesDisplay does, including the
         * indexOf-then-remove step; otherwise opens the checklist editor with the same extras.
         */
        @Override
        public void onClick(View v) {
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            String date = dataProvider.getDate();
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            if (long_pressed == 1) {
                if (!v.isSelected()) {
                    Log.e("long click", "here");
                    v.setSelected(true);
                    seletedListPosition.add(positionCurrent);
                    Log.e(positionCurrent + " ", "added");
                    myActionCallback.onActionPerformed(id, v, type, colorPicked);
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor(colorPicked));
                    v.setSelected(false);
                    int index = seletedListPosition.indexOf(positionCurrent);
                    seletedListPosition.remove(index);
                    Log.e("id to remove", "" + id);
                    myActionCallback.removePosition(id);
                }
            } else {
                Intent i = new Intent(context, UpdateCheckboxActivity.class);
                i.putExtra("title", dataProvider.getTitl());
                i.putExtra("text", dataProvider.getTexts());
                i.putExtra("id", id);
                i.putExtra("date", date);
                i.putExtra("color", colorPicked);
                context.startActivity(i);
                ((MainActivity) context).overridePendingTransition(0, 0);
                Log.e("clicked", dataProvider.getTexts());
            }
        }
        /**
         * Starts selection mode under the same conditions and in the same callback order as the
         * plain-note long press.
         */
        @Override
        public boolean onLongClick(View v) {
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            dataProvider.getDate().substring(0, 12);
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            if (long_pressed != 1 && searchOpened == 0) {
                long_pressed = 1;
                Log.e("long click", "here");
                v.setSelected(true);
                seletedListPosition.add(positionCurrent);
                Log.e(positionCurrent + " ", "added");
                myActionCallback.setToolbar();
                myActionCallback.onActionPerformed(id, v, type, colorPicked);
                CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            return true;
        }
    }


    /**
     * Holder for grid notes; its click and long-click logic matches the other holders except that
     * a tap outside selection mode opens UpdateGridActivity.
     */
    public class GridNoteDisplay extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener  {
        ArrayList<DataProvider> notesProvided = new ArrayList<DataProvider>();
        Context context;
        public TextView textTitle;
        /**
         * The six cells hold grid entries 0 to 5; which ones show depends on the layout mode and
         * the list size in onBindViewHolder.
         */
        public TextView cell1,cell2,cell3,cell4,cell5,cell6;
        ImageView favorite_row;
        MainActivity mainActivity;
        View backgroundView;
        RelativeLayout relativeLayoutGridNote;
        ConstraintLayout constraintLayoutGridNote;
        ImageView imageViewIconGrid;

        /**
         * Caches the title, the six cells, the favorite icon and the layout containers, and
         * registers this holder as the item view's listener.
         */
        public GridNoteDisplay(View itemView, Context context, ArrayList<DataProvider> notesProvided, final MainActivity mainActivity) {
            super(itemView);
            this.context = context;
            this.notesProvided = notesProvided;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.mainActivity = mainActivity;
            textTitle = (TextView) itemView.findViewById(R.id.titleTextg);
            cell1 = (TextView) itemView.findViewById(R.id.cell1);
            cell2 = (TextView) itemView.findViewById(R.id.cell2);
            cell3 = (TextView) itemView.findViewById(R.id.cell3);
            cell4 = (TextView) itemView.findViewById(R.id.cell4);
            cell5 = (TextView) itemView.findViewById(R.id.cell5);
            cell6 = (TextView) itemView.findViewById(R.id.cell6);
            favorite_row = (ImageView) itemView.findViewById(R.id.favorite_row);
            backgroundView = itemView;
            relativeLayoutGridNote = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutGridNote);
            constraintLayoutGridNote = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutGridNote);
            imageViewIconGrid = (ImageView) itemView.findViewById(R.id.imageViewIconGrid);
        }

        /**
         * Toggles selection in selection mode as the other holders do; otherwise opens the grid
         * editor with title, text, id, date and color extras.
         */
        @Override
        public void onClick(View v) {
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            String date = dataProvider.getDate();
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            if (long_pressed == 1) {
                if (!v.isSelected()) {
                    Log.e("long click", "here");
                    v.setSelected(true);
                    seletedListPosition.add(positionCurrent);
                    Log.e(positionCurrent + " ", "added");
                    myActionCallback.onActionPerformed(id, v, type, colorPicked);
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
                } else {
                    CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                    cardview.setCardBackgroundColor(Color.parseColor(colorPicked));
                    v.setSelected(false);
                    int index = seletedListPosition.indexOf(positionCurrent);
                    seletedListPosition.remove(index);
                    Log.e("id to remove", "" + id);
                    myActionCallback.removePosition(id);
                }
            } else {
                Intent i = new Intent(context, UpdateGridActivity.class);
                i.putExtra("title", dataProvider.getTitl());
                i.putExtra("text", dataProvider.getTexts());
                i.putExtra("id", id);
                i.putExtra("date", date);
                i.putExtra("color", colorPicked);
                context.startActivity(i);
                ((MainActivity) context).overridePendingTransition(0, 0);
                Log.e("clicked", dataProvider.getTexts());
            }
        }

        /**
         * Starts selection mode with this card, under the same search and mode conditions as the
         * other holders, and consumes the press.
         */
        @Override
        public boolean onLongClick(View v) {
            int positionCurrent = getAdapterPosition();
            DataProvider dataProvider = notesProvided.get(positionCurrent);
            String id = dataProvider.getid();
            dataProvider.getDate().substring(0, 12);
            String type = dataProvider.getType();
            String colorPicked = dataProvider.getColor_picked();
            // Same guard as the other holders: no selection mode while search is open or while
            // already selecting.
            if (long_pressed != 1 && searchOpened == 0) {
                Log.e("search", searchOpened + ".. ");
                long_pressed = 1;
                Log.e("long click", "here");
                v.setSelected(true);
                seletedListPosition.add(positionCurrent);
                Log.e(positionCurrent + " ", "added");
                myActionCallback.setToolbar();
                myActionCallback.onActionPerformed(id, v, type, colorPicked);
                CardView cardview = (CardView) v.findViewById(R.id.backgroundView);
                cardview.setCardBackgroundColor(Color.parseColor("#f4f4f4"));
            }
            return true;
        }
    }

    /**
     * Replaces the selection list with a new empty one; call it with remove_long_press to leave
     * selection mode, because any bind of a still-listed position sets long_pressed back to 1.
     */
    public void emptySelectedList() {
        seletedListPosition = new ArrayList<Integer>();
    }

    /**
     * Returns taps to opening notes. It does not clear seletedListPosition or redraw cards, so
     * callers pair it with emptySelectedList and a refresh to drop the grey selection backgrounds.
     */
    public void remove_long_press() {
        long_pressed = 0;
    }
}
