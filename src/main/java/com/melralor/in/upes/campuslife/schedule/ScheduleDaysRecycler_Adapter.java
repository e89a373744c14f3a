/*
 * Shows schedule weeks in a RecyclerView, one row per ScheduleDaysVO, where each row holds seven
 * day cards filled from the JSON array text that the item's getList() returns. onBindViewHolder
 * parses that array and maps indexes 0 to 6 onto the Monday to Sunday cards. It hides a card when
 * its index is missing or JSON null, and colours the card whose "date" equals today's date.
 * Tapping a visible card replaces R.id.main_container with a ScheduleCourseFragment carrying that
 * day's date. The rows come from modelListReView: animateTo and the add, remove, move and clear
 * methods edit it in place and send the matching RecyclerView notifications, while setDataSet
 * swaps in a new list.
 */
package com.melralor.in.upes.campuslife.schedule;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralor.appcore.utils.MelralorDate;
import com.melralor.in.campuslife.R;
import com.melralor.in.upes.campuslife.schedule.model.ScheduleDaysVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a FragmentActivity rather than a plain Context because the card click handlers use its
 * support FragmentManager to open ScheduleCourseFragment.
 */
public class ScheduleDaysRecycler_Adapter extends RecyclerView.Adapter<ScheduleDaysRecycler_Adapter.RecyclerViewHolder> {

    /**
     * List that getItemCount and onBindViewHolder read, and that every mutating method works on.
     * It is only ever assigned ArrayList instances, which the (ArrayList) casts in removeItem and
     * addItem depend on.
     */
    private List<ScheduleDaysVO> modelListReView;
    /**
     * List handed out by getDataSet. The constructor gives it its own copy, so edits to
     * modelListReView reach it only after setDataSet has pointed both fields at the same list.
     */
    private ArrayList<ScheduleDaysVO> items;
    /**
     * Activity whose resources supply the card colours and whose FragmentManager handles card
     * clicks.
     */
    private FragmentActivity ctx;

    /**
     * Copies the caller's list twice, so later changes to the caller's list do not alter the rows,
     * and the two fields start out as separate lists.
     */
    public ScheduleDaysRecycler_Adapter(List<ScheduleDaysVO> modelListReView, FragmentActivity ctx) {
        this.modelListReView = new ArrayList<>(modelListReView);
        this.items = new ArrayList<>(modelListReView);
        this.ctx = ctx;
    }

    /**
     * Returns the live list, not a copy; after setDataSet it is the very list the rows are drawn
     * from, so editing it without a notify call leaves the rows out of date.
     */
    public ArrayList<ScheduleDaysVO> getDataSet() {
        return items;
    }

    /**
     * Points both fields at temp itself, not a copy, so the caller's list becomes the backing list
     * and its later edits change what getItemCount and onBindViewHolder read; notifyDataSetChanged
     * rebinds every visible row.
     */
    public void setDataSet(ArrayList<ScheduleDaysVO> temp) {
        this.items = temp;
        this.modelListReView = temp;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Chooses the row layout by the user's font scale: a value above 1 (for example 1.15)
        // inflates schedule_rowlayout_large, while 1 or less uses schedule_rowlayout. Both layouts
        // feed the same RecyclerViewHolder, so each must provide the view ids it looks up.
        if (parent.getContext().getResources().getConfiguration().fontScale > 1) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.schedule_rowlayout_large, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.schedule_rowlayout, parent, false);
        }
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(v);

        return recyclerViewHolder;
    }

    /**
     * Holders are recycled, so every call sets each of the seven cards again: each branch ends
     * either VISIBLE with fresh text, colour and listener, or GONE. Everything runs inside one
     * try, so an exception (unparseable JSON, a missing "day" or "date" key, a non-object entry)
     * stops binding at that card, and the later cards keep what the recycled holder showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        try {
            // getList() must return the text of a JSON array. Entries are read by position only,
            // so index 0 always feeds the Monday card whatever its "day" value says, and entries
            // past index 6 are ignored.
            JSONArray jsonArray = new JSONArray(modelListReView.get(position).getList());

            // Example: an array of five objects fills Monday to Friday, and the length checks for
            // indexes 5 and 6 hide the Saturday and Sunday cards.
            if (jsonArray.length() > 0) {
                // Under org.json a JSON null entry compares equal to Java null, so a null slot
                // hides its card instead of reaching getJSONObject, which would throw and end the
                // whole bind.
                if (!jsonArray.get(0).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(0);
                    holder.mondayText.setText(obj.getString("day"));
                    // The "date" field is expected as dd/MM/yyyy and only its two-digit day of
                    // month is shown, while "day" is shown as given.
                    holder.mondayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy","dd"));
                    holder.mondayCard.setVisibility(View.VISIBLE);
                    // Today's date comes from formatting new Date() through Date.toString, whose
                    // pattern is EEE MMM dd HH:mm:ss zzz yyyy, and reformatting it as dd/MM/yyyy
                    // so it can be compared as text with the entry's date. A match gives a green
                    // card with white text. Any other date sets the white card and day colour
                    // again, which a recycled holder that was once today's needs.
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.mondayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                        holder.mondayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    } else {
                        holder.mondayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.mondayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    // The listener captures this entry's obj, so each card opens the date it was
                    // last bound with; rebinding the holder replaces the listener.
                    holder.mondayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                // "date" carries a long form built with the pattern MMMM, EEEE dd,
                                // yyyy and "date1" the raw dd/MM/yyyy text. If reading the entry
                                // throws JSONException, the keys are missing but the fragment is
                                // still opened.
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Swaps the current screen in main_container for the day's course
                            // fragment and records the step under "ScheduleCourse" on the back
                            // stack, so Back returns to this schedule.
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            // Runs the committed transaction at once instead of on a later
                            // main-thread pass, so the fragment is in place when the click handler
                            // returns.
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    // Hides the card when its slot holds JSON null.
                    holder.mondayCard.setVisibility(View.GONE);
                }
            } else {
                // Also hides the card when the array is shorter than this index; GONE gives up the
                // card's space in the row.
                holder.mondayCard.setVisibility(View.GONE);
            }
            // Index 1 feeds the Tuesday card with the same steps as index 0.
            if (jsonArray.length() > 1) {
                if (!jsonArray.get(1).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(1);
                    holder.tuesdayText.setText(obj.getString("day"));
                    holder.tuesdayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.tuesdayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.tuesdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                        holder.tuesdayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    } else {
                        holder.tuesdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.tuesdayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    holder.tuesdayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    holder.tuesdayCard.setVisibility(View.GONE);
                }

            } else {
                holder.tuesdayCard.setVisibility(View.GONE);
            }
            // Index 2 feeds the Wednesday card with the same steps.
            if (jsonArray.length() > 2) {
                if (!jsonArray.get(2).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(2);
                    holder.wednesdayText.setText(obj.getString("day"));
                    holder.wednesdayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.wednesdayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.wednesdayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.wednesdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                    } else {
                        holder.wednesdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.wednesdayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    holder.wednesdayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();

                        }
                    });


                } else {
                    holder.wednesdayCard.setVisibility(View.GONE);
                }

            } else {
                holder.wednesdayCard.setVisibility(View.GONE);
            }
            // Index 3 feeds the Thursday card with the same steps.
            if (jsonArray.length() > 3) {
                if (!jsonArray.get(3).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(3);
                    holder.thursdayText.setText(obj.getString("day"));
                    holder.thursdayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.thursdayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.thursdayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.thursdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                    } else {
                        holder.thursdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.thursdayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    holder.thursdayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    holder.thursdayCard.setVisibility(View.GONE);
                }
            } else {
                holder.thursdayCard.setVisibility(View.GONE);
            }
            // Index 4 feeds the Friday card with the same steps.
            if (jsonArray.length() > 4) {
                if (!jsonArray.get(4).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(4);
                    holder.fridayText.setText(obj.getString("day"));
                    holder.fridayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.fridayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.fridayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.fridayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                    } else {
                        holder.fridayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.fridayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    holder.fridayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    holder.fridayCard.setVisibility(View.GONE);
                }
            } else {
                holder.fridayCard.setVisibility(View.GONE);
            }
            // Index 5 feeds the Saturday card with the same steps.
            if (jsonArray.length() > 5) {
                if (!jsonArray.get(5).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(5);
                    holder.saturdayText.setText(obj.getString("day"));
                    holder.saturdayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.saturdayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.saturdayText.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.saturdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                    } else {
                        holder.saturdayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                        holder.saturdayText.setTextColor(ContextCompat.getColor(ctx, R.color.schedule_day_color));
                    }
                    holder.saturdayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    holder.saturdayCard.setVisibility(View.GONE);
                }
            } else {
                holder.saturdayCard.setVisibility(View.GONE);
            }
            // Index 6 feeds the Sunday card, which differs from the others. A date other than
            // today gets the hostel_form_red background instead of white. The text colour is never
            // set here, so the day text keeps the colour from the layout.
            if (jsonArray.length() > 6) {
                if (!jsonArray.get(6).equals(null)) {
                    final JSONObject obj = jsonArray.getJSONObject(6);
                    holder.sundayText.setText(obj.getString("day"));
                    holder.sundayDate.setText(MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "dd"));
                    holder.sundayCard.setVisibility(View.VISIBLE);
                    if ((obj.getString("date")).equalsIgnoreCase(MelralorDate.parseDateFormat(String.valueOf(new Date()), "EEE MMM dd HH:mm:ss zzz yyyy", "dd/MM/yyyy"))) {
                        holder.sundayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.attendance_green));
                    } else {
                        holder.sundayCard.setBackgroundColor(ContextCompat.getColor(ctx, R.color.hostel_form_red));
                    }
                    holder.sundayCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            try {
                                bundle.putString("date", MelralorDate.parseDateFormat(obj.getString("date"), "dd/MM/yyyy", "MMMM, EEEE dd, yyyy"));
                                bundle.putString("date1", obj.getString("date"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FragmentManager fragmentManager = ctx.getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            ScheduleCourseFragment fragobj = new ScheduleCourseFragment();
                            fragobj.setArguments(bundle);
                            ft.replace(R.id.main_container, fragobj);
                            ft.addToBackStack("ScheduleCourse");
                            ft.commit();
                            fragmentManager.executePendingTransactions();
                        }
                    });
                } else {
                    holder.sundayCard.setVisibility(View.GONE);
                }
            } else {
                holder.sundayCard.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // The error is only printed to the log; the row stays partly bound and no fallback
            // content is shown.
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The row count comes from modelListReView, not items, so it matches what onBindViewHolder
        // indexes.
        return modelListReView.size();
    }


    /**
     * For animating item change
     */

    public void animateTo(List<ScheduleDaysVO> models) {
        // Turns the current list into models in three passes whose order matters: removals first,
        // so later indexes refer only to surviving items, then insertions at their target
        // positions, then moves to fix the order. Matching uses ScheduleDaysVO equality through
        // contains and indexOf. Example: with current [A, B, C] and models [C, A], B is removed
        // giving [A, C], nothing is added, then A moves from 0 to 1 giving [C, A].
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    /**
     * Walks from the end so that removing index i does not shift the indexes still to be visited.
     */
    private void applyAndAnimateRemovals(List<ScheduleDaysVO> newModels) {
        for (int i = modelListReView.size() - 1; i >= 0; i--) {
            final ScheduleDaysVO model = modelListReView.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    /**
     * Walks forward so each missing model is inserted at the index it holds in models, with the
     * earlier slots already filled.
     */
    private void applyAndAnimateAdditions(List<ScheduleDaysVO> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final ScheduleDaysVO model = newModels.get(i);
            if (!modelListReView.contains(model)) {
                addItem(i, model);
            }
        }
    }

    /**
     * Walks from the last target slot down, moving each model from wherever it now sits; a model
     * not found (index -1) is skipped.
     */
    private void applyAndAnimateMovedItems(List<ScheduleDaysVO> newModels) {
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final ScheduleDaysVO model = newModels.get(toPosition);
            final int fromPosition = modelListReView.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Removes by index and returns the removed model; position must lie from 0 to size-1, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public ScheduleDaysVO removeItem(int position) {
        final ScheduleDaysVO model = modelListReView.remove(position);
        // setDataSet points items at this same list and calls notifyDataSetChanged before
        // notifyItemRemoved is sent; the cast holds because modelListReView is always an
        // ArrayList.
        setDataSet((ArrayList) modelListReView);
        notifyItemRemoved(position);
        return model;
    }

    /**
     * The position may equal the current size, which appends. Like removeItem, this goes through
     * setDataSet, so items ends up sharing this list.
     */
    public void addItem(int position, ScheduleDaysVO model) {
        modelListReView.add(position, model);
        setDataSet((ArrayList) modelListReView);
        notifyItemInserted(position);
    }

    /**
     * Only modelListReView changes here, without setDataSet; notifyItemMoved lets RecyclerView
     * animate the row from its old slot to the new one.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final ScheduleDaysVO model = modelListReView.remove(fromPosition);
        modelListReView.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Reports the whole former range as removed. The size is read before clear() because it is 0
     * afterwards, and items is untouched unless it already shares this list.
     */
    public void clear() {
        final int size = modelListReView.size();
        modelListReView.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Holds seven sets of per-day views, Monday to Sunday, looked up once per inflated row so that
     * onBindViewHolder only writes to cached references.
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText;
        TextView mondayCode, tuesdayCode, wednesdayCode, thursdayCode, fridayCode, saturdayCode, sundayCode;
        TextView mondayDate, tuesdayDate, wednesdayDate, thursdayDate, fridayDate, saturdayDate, sundayDate;
        View mondayLine, tuesdayLine, wednesdayLine, thursdayLine, fridayLine, saturdayLine, sundayLine;
        CardView mondayCard, tuesdayCard, wednesdayCard, thursdayCard, fridayCard, saturdayCard, sundayCard;


        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Both row layouts must define every id looked up here. findViewById returns null for
            // a missing id, and a later write to that field in onBindViewHolder throws, which its
            // catch turns into a partly bound row.
            mondayLine = itemView.findViewById(R.id.mondayLine);
            tuesdayLine = itemView.findViewById(R.id.tuesdayLine);
            wednesdayLine = itemView.findViewById(R.id.wednesdayLine);
            thursdayLine = itemView.findViewById(R.id.thursdayLine);
            fridayLine = itemView.findViewById(R.id.fridayLine);
            saturdayLine = itemView.findViewById(R.id.saturdayLine);
            sundayLine = itemView.findViewById(R.id.sundayLine);

            mondayCode = (TextView) itemView.findViewById(R.id.mondayCode);
            mondayDate = (TextView) itemView.findViewById(R.id.mondayDate);
            mondayText = (TextView) itemView.findViewById(R.id.mondayText);

            tuesdayCode = (TextView) itemView.findViewById(R.id.tuesdayCode);
            tuesdayDate = (TextView) itemView.findViewById(R.id.tuesdayDate);
            tuesdayText = (TextView) itemView.findViewById(R.id.tuesdayText);

            wednesdayCode = (TextView) itemView.findViewById(R.id.wednesdayCode);
            wednesdayDate = (TextView) itemView.findViewById(R.id.wednesdayDate);
            wednesdayText = (TextView) itemView.findViewById(R.id.wednesdayText);

            thursdayCode = (TextView) itemView.findViewById(R.id.thursdayCode);
            thursdayDate = (TextView) itemView.findViewById(R.id.thursdayDate);
            thursdayText = (TextView) itemView.findViewById(R.id.thursdayText);

            fridayCode = (TextView) itemView.findViewById(R.id.fridayCode);
            fridayDate = (TextView) itemView.findViewById(R.id.fridayDate);
            fridayText = (TextView) itemView.findViewById(R.id.fridayText);

            saturdayCode = (TextView) itemView.findViewById(R.id.saturdayCode);
            saturdayDate = (TextView) itemView.findViewById(R.id.saturdayDate);
            saturdayText = (TextView) itemView.findViewById(R.id.saturdayText);

            sundayCode = (TextView) itemView.findViewById(R.id.sundayCode);
            sundayDate = (TextView) itemView.findViewById(R.id.sundayDate);
            sundayText = (TextView) itemView.findViewById(R.id.sundayText);

            // The cards are cast to CardView, so in each layout these ids must name CardView
            // elements or the cast throws ClassCastException while the holder is built.
            mondayCard = (CardView) itemView.findViewById(R.id.mondayCard);
            tuesdayCard = (CardView) itemView.findViewById(R.id.tuesdayCard);
            wednesdayCard = (CardView) itemView.findViewById(R.id.wednesdayCard);
            thursdayCard = (CardView) itemView.findViewById(R.id.thursdayCard);
            fridayCard = (CardView) itemView.findViewById(R.id.fridayCard);
            saturdayCard = (CardView) itemView.findViewById(R.id.saturdayCard);
            sundayCard = (CardView) itemView.findViewById(R.id.sundayCard);

        }
    }

}
