/*
 * Feeds a list view with rows built from a list that mixes Appointment objects and null
 * placeholders. getView always shows the header layout at position 0. A null entry becomes either
 * an item row with its go button hidden or the empty layout. An appointment uses the today layout
 * when its date matches the current date and the item layout otherwise, with formatDisplayTime
 * building its date-time label.
 */
package com.wellevel.smarthealth.telemedicine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.mydoctor.R;
import com.wellevel.smarthealth.database.Appointment;
import com.wellevel.smarthealth.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TelemedicineListAdapter extends BaseAdapter {

	/**
	 * May hold null entries, which getView treats as placeholder rows; index 0 is counted but
	 * shown as the header and never read.
	 */
	ArrayList items = new ArrayList();

	Context context;
	LayoutInflater inflater;
	private int headerLayoutId;
	private int todayItemLayoutId;
	private int emptyLayoutId;
	private int itemLayoutId;
	TextView dateText;
	TextView physicianText;
	TextView facilityText;

	private String itemTime = null;
	private String dateLabel = null;

	public TelemedicineListAdapter(Context context, int headerLayoutId,

	int todayItemLayoutId, int emptyLayoutId, int itemLayoutId, ArrayList items) {
		this.context = context;
		this.headerLayoutId = headerLayoutId;

		this.todayItemLayoutId = todayItemLayoutId;
		this.emptyLayoutId = emptyLayoutId;
		this.itemLayoutId = itemLayoutId;
		this.items = items;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 시간을 설정한 포맷으로 변환 형식 예) Apr. 04 (Max) 06:00 PM
	 *
	 * @param strDate
	 *            원본 데이터
	 * @return 변환된 데이터
	 */
	private String formatDisplayTime(String strDate) {

		// DateTimeUtils 인스턴스 생성
		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		// 년
		String dateStrYear = strDate.substring(0, 4);
		// 월
		String dateStrMonth = strDate.substring(5, 7);
		// 일
		String dateStrDay = strDate.substring(8, 10);
		// 시 (24시간 형식)
		String dateStrHour = strDate.substring(11, 13);
		// 분
		String dateStrMin = strDate.substring(14, 16);

		// The fixed substrings above need at least 16 characters laid out as yyyy-MM-dd, a
		// separator, then HH:mm; a shorter string throws StringIndexOutOfBoundsException and a
		// non-numeric field throws NumberFormatException. The calendar is set only to derive the
		// weekday.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.valueOf(dateStrYear));
		// Calendar months start at 0, so month text "04" is stored as 3.
		calendar.set(Calendar.MONTH, Integer.valueOf(dateStrMonth) - 1);
		calendar.set(Calendar.DATE, Integer.valueOf(dateStrDay));

		// 월
		String monthName = dateTimeUtils.getMonthName(Integer.valueOf(dateStrMonth) - 1);
		// 요일
		String dayName = dateTimeUtils.getShortWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));

		// 날짜 포맷
		String dateTimeFormat = null;
		// 시간
		String timeFormat = null;

		// 언어가 베트남어일 경우의 설정
		String languageType = dateTimeUtils.getLanguageCode();

		// Days below 10 get a leading zero, so day "04" gives "<month>. 04 (<weekday>) " with a
		// trailing space.
		if (Integer.valueOf(dateStrDay) < 10) {
			dateTimeFormat = monthName + "." + " 0" + Integer.valueOf(dateStrDay) + " (" + dayName + ") ";
		} else {
			dateTimeFormat = monthName + "." + " " + Integer.valueOf(dateStrDay) + " (" + dayName + ") ";
		}

		if (languageType.equals("vi")) {
			// For Vietnamese, the month-name form is replaced by the converted dd/MM/yyyy date.
			dateTimeFormat = dateTimeUtils.convertDateFormat(strDate, "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy");
		}

		int hourValue = Integer.valueOf(dateStrHour);

		// Hours 12 to 23 take the PM text and lose 12 only above noon, so 18 becomes 06 and 12
		// stays 12; hours 0 to 11 keep their value with the AM text, so 00 shows as 00.
		if (hourValue > 11) {
			if (hourValue > 12) {
				hourValue = hourValue - 12;
			}

			if (hourValue < 10) {
				timeFormat = "0" + hourValue + ":" + dateStrMin + " " + this.context.getText(R.string.txt_pm);
			} else {
				timeFormat = hourValue + ":" + dateStrMin + " " + this.context.getText(R.string.txt_pm);
			}
		} else {
			if (hourValue < 10) {
				timeFormat = "0" + hourValue + ":" + dateStrMin + " " + this.context.getText(R.string.txt_am);
			} else {
				timeFormat = hourValue + ":" + dateStrMin + " " + this.context.getText(R.string.txt_am);
			}
		}

		// Vietnamese puts the time before the date; other languages put the date first.
		if (languageType.equals("vi")) {
			return timeFormat + " " + dateTimeFormat;
		} else {
			return dateTimeFormat + " " + timeFormat;
		}
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DateTimeUtils dateTimeUtils = new DateTimeUtils();

		// Only the first 10 characters, the date part, are compared with each appointment's
		// serviceDt below.
		String currentDateTime = dateTimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");

		if (position == 0) {
			convertView = inflater.inflate(headerLayoutId, parent, false);

		} else if (position == 1 && items.get(position) == null) {
			// A null entry at position 1 uses the item layout with its go button hidden and no
			// text filled in.
			convertView = inflater.inflate(itemLayoutId, parent, false);

			ImageView appListGo = (ImageView) convertView.findViewById(R.id.app_telemedicine_list_btn_go_na);
			appListGo.setVisibility(View.GONE);

		} else if (items.get(position) == null) {

			// Among later nulls, one at position 3 or beyond that follows another null gets the
			// same hidden-button item row; a null at position 2, or one after an appointment, gets
			// the empty layout.
			if (position > 2 && items.get(position - 1) == null) {
				convertView = inflater.inflate(itemLayoutId, parent, false);

				ImageView appListGo = (ImageView) convertView.findViewById(R.id.app_telemedicine_list_btn_go_na);
				appListGo.setVisibility(View.GONE);

			} else {
				convertView = inflater.inflate(emptyLayoutId, parent, false);
			}

		} else {

			// 오늘 날짜의 항목인지 확인한다.
			itemTime = ((Appointment) items.get(position)).serviceDt;

			String nowDate = currentDateTime.substring(0, 10);
			String itemDate = itemTime.substring(0, 10);

			// Matches when serviceDt starts with today's yyyy-MM-dd, whatever the time of day.
			if (itemDate.equals(nowDate)) {

				if (convertView == null || convertView != inflater.inflate(todayItemLayoutId, parent, false)) {

					convertView = inflater.inflate(todayItemLayoutId, parent, false);

				}

				dateLabel = formatDisplayTime(itemTime);

				// The today layout has its own view ids, distinct from the item layout's ids used
				// below.
				dateText = (TextView) convertView.findViewById(R.id.today_service_dt);
				physicianText = (TextView) convertView.findViewById(R.id.today_telemedicine_physician_nm);
				facilityText = (TextView) convertView.findViewById(R.id.today_profesional_filed_nm_facility_nm);

				dateText.setText(dateLabel);
				physicianText.setText(((Appointment) items.get(position)).physicianName);
				facilityText.setText(((Appointment) items.get(position)).professionalFieldName + " / "
						+ ((Appointment) items.get(position)).facilityName);
			} else {

				if (convertView == null || convertView != inflater.inflate(itemLayoutId, parent, false)) {

					convertView = inflater.inflate(itemLayoutId, parent, false);

				}

				itemTime = ((Appointment) items.get(position)).serviceDt;
				nowDate = currentDateTime.substring(0, 10);

				dateLabel = formatDisplayTime(itemTime);

				dateText = (TextView) convertView.findViewById(R.id.app_service_dt);
				physicianText = (TextView) convertView.findViewById(R.id.app_telemedicine_physician_nm);
				facilityText = (TextView) convertView.findViewById(R.id.app_profesional_filed_nm_facility_nm);

				dateText.setText(dateLabel);
				physicianText.setText(((Appointment) items.get(position)).physicianName);
				facilityText.setText(((Appointment) items.get(position)).professionalFieldName + " / "
						+ ((Appointment) items.get(position)).facilityName);

				// 예약 / 결과 리스트 이동 버튼 비 활성화 처리
				ImageView appListGo = (ImageView) convertView.findViewById(R.id.app_telemedicine_list_btn_go_na);
				// Rows for other days hide the go button, while today's rows leave it as the
				// layout defines it.
				appListGo.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
