/*
 * Turns a list of maps into table rows for a ListView, where keys[i] names the map entry shown in
 * the view with id viewIds[i]. getView inflates a row once, keeps its bound views in the view's
 * tag and may add a right-hand button. bindItemView then fills the cells, joins their text for the
 * click callback and colours the second cell by a selection key. enableWrap turns on a mode that
 * swaps the first and last cells in the joined text and shows that text in a shared tip popup on
 * tap. Scrolling or touching a row dismisses the popup.
 */
package com.pingan.shakepay.cityselect;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.shakepay.R;
import com.pingan.shakepay.widget.MatchTextView;
import com.pingan.shakepay.widget.TipPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TableAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Screen density, which PopupTipCallback reads to scale the popup's size and offsets.
     */
    float density;
    /**
     * Read at click time by ItemClickListener. While it is null, first cells get no click
     * listener.
     */
    OnItemClickCallback itemClickCallback;
    private Context context;
    private LayoutInflater inflater;
    private WindowManager windowManager;
    /**
     * 0 makes createHeaderView return no header.
     */
    private int headerLayoutRes;
    private String[] headerLabels;
    private int[] headerIds;
    private int rowLayoutRes;
    /**
     * keys and viewIds are parallel arrays, and only as many pairs as the shorter one holds are
     * bound.
     */
    private String[] keys;
    private int[] viewIds;
    /**
     * Map key whose String value picks the colour of the second cell; null turns colouring off.
     */
    private String selectionKey;
    private int selectedPosition;
    private String[] extraKeys;
    private int[] extraIds;
    private boolean hasRightButton;
    private String rightButtonText;
    private boolean rightButtonShown;
    /**
     * Each right button found in a newly inflated row is added here.
     */
    private List<View> rightButtonViews;
    /**
     * Set by enableWrap. It swaps the first and last cells when the joined row text is built.
     */
    private boolean circular;
    private List<?> items;

    public TableAdapter(Context context, int headerLayoutRes, String[] headerLabels, int[] headerIds, int rowLayoutRes, List<?> items, String[] keys, int[] viewIds) {
        this.headerLayoutRes = headerLayoutRes;
        this.headerLabels = headerLabels;
        this.headerIds = headerIds;
        selectedPosition = -1;
        extraKeys = null;
        extraIds = null;
        this.rowLayoutRes = rowLayoutRes;
        this.items = items;
        // Null inputs become empty, so getCount and the bind loops need no null checks.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.keys = keys;
        if (this.keys == null) {
            this.keys = new String[0];
        }
        this.viewIds = viewIds;
        if (this.viewIds == null) {
            this.viewIds = new int[0];
        }
        this.selectionKey = null;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        this.context = context;
        rightButtonViews = new ArrayList();
    }

    @SuppressWarnings("unchecked")
    private void bindItemView(int position, View view) {
        // Each item must be a Map<String, ?>. A null map leaves the view showing whatever it held
        // before.
        Map<String, ?> row = (Map<String, ?>) items.get(position);
        if (row != null) {
            // The cell list stored by getView, in viewIds order, plus the right button when there
            // is one. Entries for ids that were not found are null and are skipped.
            List<View> cells = (List<View>) view.getTag();
            String[] mapKeys = keys;
            int[] ids = viewIds;
            int length = ids.length;
            int keyCount = mapKeys.length;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length && i < keyCount; i++) {
                View cell = cells.get(i);
                if (cell != null) {
                    Object value = row.get(mapKeys[i]);
                    // A missing value and the text "null" both show as empty.
                    String text = value == null ? "" : value.toString();
                    if (text.equals("null")) {
                        text = "";
                    }
                    // Checkable is tested before TextView because a CheckBox is both, and it must
                    // get setChecked rather than text.
                    if (cell instanceof Checkable) {
                        if (value instanceof Boolean) {
                            ((Checkable) cell).setChecked(((Boolean) value).booleanValue());
                        } else {
                            String cls = cell.getClass().getName();
                            throw new IllegalStateException(
                                    new StringBuilder(String.valueOf(cls)).append(" should be bound to a Boolean, not a ").append(value.getClass()).toString());
                        }
                    } else if (cell instanceof TextView) {
                        setRowText((TextView) cell, text);
                    } else if (cell instanceof ImageView) {
                        // An Integer is used as a drawable resource id. Any other value is tried
                        // as an integer id in text form and then as a Uri, so empty text goes to
                        // Uri.parse("").
                        if (value instanceof Integer) {
                            ((ImageView) cell).setImageResource(((Integer) value).intValue());
                        } else {
                            ImageView imageView = (ImageView) cell;
                            try {
                                imageView.setImageResource(Integer.parseInt(text));
                            } catch (NumberFormatException e) {
                                imageView.setImageURI(Uri.parse(text));
                            }
                        }
                    } else {
                        String cls = cell.getClass().getName();
                        throw new IllegalStateException(new StringBuilder(String.valueOf(cls)).append(" is not a ").append(
                                " view that can be bounds by this SimpleAdapter").toString());
                    }
                }
            }
            // This second pass builds the row text for the click callback, putting three spaces
            // before each cell's text. In circular mode the first and last cells trade places:
            // with three cells holding A, B and C, the text is "   C   B   A".
            for (int i = 0; i < length && i < keyCount; i++) {
                int keyIndex = circular && i == 0 ? cells.size() - 1 : circular && i == cells.size() - 1 ? 0 : i;
                View cell = cells.get(keyIndex);
                if (cell != null) {
                    Object value = row.get(mapKeys[keyIndex]);
                    String text = value == null ? "" : value.toString();
                    if (text.equals("null")) {
                        text = "";
                    }
                    sb.append("   ").append(text);
                }
            }
            View firstCell = cells.get(0);
            // A new listener on every bind keeps the position right when a row view is recycled
            // for another item.
            if (itemClickCallback != null) {
                firstCell.setOnClickListener(new ItemClickListener(this, position, sb));
            }
            // The right button is the last cell, because getView appended it there.
            if (hasRightButton) {
                View rightButton = cells.get(cells.size() - 1);
                rightButton.setOnClickListener(new RowClickListener(this, rightButton, position));
            }
            if (selectionKey != null) {
                // The value must be a String: "0" gives colorSelection and anything else gives
                // solid_green. It also needs a second cell that is a TextView.
                String selectedValue = (String) row.get(selectionKey);
                if (selectedValue.equals("0")) {
                    ((TextView) cells.get(1)).setTextColor(firstCell.getResources().getColor(R.color.colorSelection));
                } else {
                    ((TextView) cells.get(1)).setTextColor(firstCell.getResources().getColor(R.color.solid_green));
                }
            }
        }
    }

    /**
     * A MatchTextView first gets the value through its own setText, and then every view, that one
     * included, gets TextView.setText.
     */
    private static void setRowText(TextView textView, String value) {
        if (textView instanceof MatchTextView) {
            ((MatchTextView) textView).setText(value);
        }
        textView.setText(value);
    }

    /**
     * Builds a standalone header from headerLayoutRes, filling the view with id headerIds[i] with
     * headerLabels[i].
     */
    public final View createHeaderView() {
        if (headerLayoutRes == 0) {
            return null;
        }
        // With no parent, the layout params on the XML root are dropped.
        View headerView = inflater.inflate(headerLayoutRes, null, false);
        if (headerLabels == null || headerLabels.length == 0) {
            return headerView;
        }
        String[] labels = headerLabels;
        int[] headerViewIds = headerIds;
        int length = headerViewIds.length;
        // The loop runs over the ids, so labels must have at least as many entries. A null label
        // shows as empty, and a view that is not a TextView throws IllegalStateException.
        for (int i = 0; i < length; i++) {
            View textView = headerView.findViewById(headerViewIds[i]);
            String label = labels[i];
            if (label == null) {
                label = "";
            }
            if (textView instanceof TextView) {
                setRowText((TextView) textView, label);
            } else {
                String cls = textView.getClass().getName();
                throw new IllegalStateException(new StringBuilder(String.valueOf(cls)).append(" is not a ").append(" view that can be bounds by this Adapter").toString());
            }
        }
        return headerView;
    }

    @SuppressWarnings("unchecked")
    public final View createItemView(int position) {
        View view = inflater.inflate(rowLayoutRes, null);
        Map<String, ?> row = (Map<String, ?>) items.get(position);
        String[] mapKeys = keys;
        int[] ids = viewIds;
        int length = ids.length;
        int keyCount = mapKeys.length;
        for (int i = 0; i < length && i < keyCount; i++) {
            Object value = row.get(mapKeys[i]);
            setRowText((TextView) view.findViewById(ids[i]), value == null ? "" : value.toString().equals("null") ? "" : value.toString());
        }
        return view;
    }

    /**
     * Replaces the data without notifying observers, so the list shows the change only after
     * notifyDataSetChanged.
     */
    public final void setItems(List<?> items) {
        this.items = items == null ? new ArrayList() : items;
    }

    /**
     * Must run before rows are bound, since bindItemView adds the first-cell listener only when a
     * callback exists. It replaces any earlier callback.
     */
    public final void enableWrap() {
        circular = true;
        TipPopup.getInstance().init(context);
        itemClickCallback = new PopupTipCallback(this);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final View getView(int position, View convertView, ViewGroup parent) {
        int layoutRes = rowLayoutRes;
        View view;
        // Only a new view gets a cell list; a recycled view keeps the list stored in its tag.
        if (convertView == null) {
            view = inflater.inflate(layoutRes, parent, false);
            int[] ids = viewIds;
            int length = ids.length;
            List<View> cells = new ArrayList();
            for (int i = 0; i < length; i++) {
                cells.add(view.findViewById(ids[i]));
            }
            if (hasRightButton) {
                TextView rightButton = (TextView) view.findViewById(R.id.rightButton);
                // A row layout without R.id.rightButton turns the right button off for the whole
                // adapter, so later rows skip the lookup.
                if (rightButton == null) {
                    hasRightButton = false;
                } else {
                    rightButtonViews.add(rightButton);
                    cells.add(rightButton);
                    // A label set for the button makes it visible and records that it is shown.
                    if (rightButtonText != null) {
                        rightButtonShown = true;
                        rightButton.setText(rightButtonText);
                        rightButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            view.setTag(cells);
        } else {
            view = convertView;
        }
        bindItemView(position, view);
        // Set on every bind, so recycled rows also dismiss the popup when touched.
        view.setOnTouchListener(new TouchDismissListener(this));
        // The last row gets the bottom background and every other row the middle one.
        if (items != null && position == items.size() - 1) {
            view.setBackgroundResource(R.drawable.selector_table_bottom);
        } else {
            view.setBackgroundResource(R.drawable.selector_table_middle);
        }
        return view;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        // Any scroll callback dismisses the shared tip popup, so it does not stay beside a row
        // that has moved.
        TipPopup.getInstance().dismiss();
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
