/*
 * Binds a mutable list of card pages to a reorderable list of rows and reorders that list in place
 * when move is called. getView inflates or reuses a row and caches its child views in a holder
 * kept as the view tag. It then sets which lock, delete and control views are visible from the
 * page's type string. Each bound holder is also recorded by position, so setItemStatus can later
 * flip one row's control icon and layout without rebinding. Clicks on the delete and control icons
 * go to an optional PageSortListener, with the page read from the list at click time.
 */
package ellerex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.bean.CardV2PageBean;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;

import card.imagemaker.CardImageMaker;
import ui.click.DebouncedClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPageSortAdapter extends ReorderableAdapter {

	public Activity activity;
	public List<CardV2PageBean> pages;
	public LayoutInflater inflater;
	/**
	 * Holder last bound to each adapter position, filled at the end of getView. A recycled holder
	 * may be stored under several positions, and a position has no entry until its row has been
	 * bound once.
	 */
	public Map<Integer, ElleRexViewHolder> viewHolders = new HashMap<>();

	public CardPageSortAdapter(Activity activity, List<CardV2PageBean> pages) {
		this.activity = activity;
		this.pages = pages;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public void move(int from, int to) {
		// Removes then reinserts, so to is an index into the list after removal: for pages
		// [A,B,C,D], move(0,2) gives [B,C,D] and then [B,C,A,D].
		CardV2PageBean page = pages.remove(from);
		pages.add(to, page);
	}

	public PageSortListener listener;

	public void setListener(PageSortListener listener) {
		this.listener = listener;
	}

	public static PageSortListener getListener(CardPageSortAdapter adapter) {
		return adapter.listener;
	}

	@Override
	public int getCount() {
		return ListUtils.getSize(pages);
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever move shifts it.
		return (long) position;
	}

	/**
	 * Uses the same mapping as the last case in getView: status "0" shows the control layout with
	 * the icon unselected, and any other value, including null, hides it and selects the icon. The
	 * row must have been bound first, because the holder comes from viewHolders.
	 */
	public void setItemStatus(int position, String status) {
		ElleRexViewHolder holder = viewHolders.get(position);
		if ("0".equals(status)) {
			ElleRexViewHolder.getControlLayout(holder).setVisibility(View.VISIBLE);
			ElleRexViewHolder.getControlIcon(holder).setSelected(false);
		} else {
			ElleRexViewHolder.getControlLayout(holder).setVisibility(View.GONE);
			ElleRexViewHolder.getControlIcon(holder).setSelected(true);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ElleRexViewHolder holder = null;
		View view = null;
		// A null convertView means a fresh row: inflate it and look up its child views once,
		// storing the holder as the tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ElleRexViewHolder();
			view = inflater.inflate(R.layout.item_card_sort, parent, false);
			ElleRexViewHolder.setCover(holder, (ImageView) view.findViewById(R.id.iv_cover));
			ElleRexViewHolder.setLockLayout(holder, (FrameLayout) view.findViewById(R.id.fl_lock));
			ElleRexViewHolder.setFirstText(holder, (HLTextView) view.findViewById(R.id.tv_first));
			ElleRexViewHolder.setControlLayout(holder, (FrameLayout) view.findViewById(R.id.fl_control));
			ElleRexViewHolder.setDeleteIcon(holder, (ImageView) view.findViewById(R.id.iv_delete));
			ElleRexViewHolder.setControlIcon(holder, (ImageView) view.findViewById(R.id.iv_control));
			ElleRexViewHolder.setTitleText(holder, (HLTextView) view.findViewById(R.id.tv_title));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ElleRexViewHolder) view.getTag();
		}


		final CardV2PageBean item = pages.get(position);


		CardImageMaker.loadImageIntoView(
				activity, ElleRexViewHolder.getCover(holder), item.id, item.cover, item.update_time);
		// Each case sets every toggled view, because a reused row keeps the visibility left by
		// whichever page it showed before. A type other than the three listed changes none of
		// them.
		switch (item.type) {
			case "first":
				ElleRexViewHolder.getDeleteIcon(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getLockLayout(holder).setVisibility(View.VISIBLE);
				ElleRexViewHolder.getFirstText(holder).setVisibility(View.VISIBLE);
				ElleRexViewHolder.getControlIcon(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getControlLayout(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getTitleText(holder).setText("封面");
				break;
			case "page":
				ElleRexViewHolder.getDeleteIcon(holder).setVisibility(View.VISIBLE);
				ElleRexViewHolder.getLockLayout(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getFirstText(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getControlIcon(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getControlLayout(holder).setVisibility(View.GONE);
				// Uses the raw position, so a page at position 3 is titled with the number 3.
				ElleRexViewHolder.getTitleText(holder).setText("第" + position + "页");
				break;

			case "last":
				ElleRexViewHolder.getDeleteIcon(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getLockLayout(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getFirstText(holder).setVisibility(View.GONE);
				ElleRexViewHolder.getControlIcon(holder).setVisibility(View.VISIBLE);
				if ("0".equals(item.status)) {
					ElleRexViewHolder.getControlIcon(holder).setSelected(false);
					ElleRexViewHolder.getControlLayout(holder).setVisibility(View.VISIBLE);
				} else {
					ElleRexViewHolder.getControlIcon(holder).setSelected(true);
					ElleRexViewHolder.getControlLayout(holder).setVisibility(View.GONE);

				}
				// Reads pages.get(position) when clicked rather than the captured item, so it sees
				// the list as it is at that moment.
				ElleRexViewHolder.getControlIcon(holder).setOnClickListener(new DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View v) {
						if (listener != null) {
							listener.onLastClick(pages.get(position));

						}
					}
				});

				ElleRexViewHolder.getTitleText(holder).setText("致宾客页");

				break;
		}
		// Set for every type, including those whose delete icon is hidden, and replaces any
		// listener from a previous binding of this row.
		ElleRexViewHolder.getDeleteIcon(holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPageClick(pages.get(position), position);
				}
			}
		});
		viewHolders.put(position, holder);
		return view;
	}

	/**
	 * Returns the adapter's own list as a raw List, not a copy.
	 */
	public static List getPages(CardPageSortAdapter adapter) {
		return adapter.pages;
	}

	public static class ElleRexViewHolder {
		public ImageView cover;
		public FrameLayout lockLayout, controlLayout;
		public HLTextView firstText;
		public ImageView controlIcon;
		public HLTextView titleText;
		public ImageView deleteIcon;

		public static ImageView getControlIcon(ElleRexViewHolder holder) {
			return holder.controlIcon;
		}

		public static ImageView setControlIcon(ElleRexViewHolder holder, ImageView controlIcon) {
			holder.controlIcon = controlIcon;
			return controlIcon;
		}

		public static FrameLayout getControlLayout(ElleRexViewHolder holder) {
			return holder.controlLayout;
		}

		public static FrameLayout setControlLayout(ElleRexViewHolder holder, FrameLayout controlLayout) {
			holder.controlLayout = controlLayout;
			return controlLayout;
		}

		public static ImageView getDeleteIcon(ElleRexViewHolder holder) {
			return holder.deleteIcon;
		}

		public static ImageView setDeleteIcon(ElleRexViewHolder holder, ImageView deleteIcon) {
			holder.deleteIcon = deleteIcon;
			return deleteIcon;
		}

		public static FrameLayout getLockLayout(ElleRexViewHolder holder) {
			return holder.lockLayout;
		}

		public static FrameLayout setLockLayout(ElleRexViewHolder holder, FrameLayout lockLayout) {
			holder.lockLayout = lockLayout;
			return lockLayout;
		}

		public static HLTextView getTitleText(ElleRexViewHolder holder) {
			return holder.titleText;
		}

		public static HLTextView setTitleText(ElleRexViewHolder holder, HLTextView titleText) {
			holder.titleText = titleText;
			return titleText;
		}

		public static ImageView getCover(ElleRexViewHolder holder) {
			return holder.cover;
		}

		public static ImageView setCover(ElleRexViewHolder holder, ImageView cover) {
			holder.cover = cover;
			return cover;
		}

		public static HLTextView getFirstText(ElleRexViewHolder holder) {
			return holder.firstText;
		}

		public static HLTextView setFirstText(ElleRexViewHolder holder, HLTextView firstText) {
			holder.firstText = firstText;
			return firstText;
		}
	}

	/**
	 * onPageClick comes from the delete icon together with the bound position; onLastClick comes
	 * from the control icon of a last-type row.
	 */
	public interface PageSortListener {
		void onPageClick(CardV2PageBean page, int pos);

		void onLastClick(CardV2PageBean page);
	}
}
