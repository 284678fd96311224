/*
 * Parses a product offer from a result's "data": a sell-out flag, a class-time text, a reward
 * discount and three lists. productList nests each product's days, and each day's time slots,
 * through ProductDetail, DayDetail and SlotDetail, while dayList and timeList hold flat DayItem
 * and TimeSlot entries. Every list is created with the object and parse only appends to it, so
 * parsing twice into the same instance repeats entries.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LiveProductList extends NetResult implements Serializable {

	public List<ProductDetail> productList = new ArrayList<>();

	public List<DayItem> dayList = new ArrayList<DayItem>();
	public List<TimeSlot> timeList = new ArrayList<>();

	public boolean sellOut;//是否售罄
	public String onClassTime;//上课时间
	public int awardDiscount;//获得红包的折扣

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		if(jsonObject!= null){
			// A missing "data" or top-level array is skipped; the nested arrays are still required.
			JSONObject data = jsonObject.optJSONObject("data");
			if (data == null) {
				return;
			}
			// sellOut is true only for the value 1.
			sellOut=data.optInt("sellOut")==1;
			onClassTime=data.optString("onClassTime");
			JSONArray productList1 = data.optJSONArray("productList");
			// The null check sits in the loop condition, so a missing array adds nothing. For a
			// non-object element optJSONObject gives null, and the constructors then leave their
			// fields at defaults instead of dropping the element.
			for (int i = 0; productList1 != null && i < productList1.length(); i++) {
				JSONObject product=productList1.optJSONObject(i);
				productList.add(new ProductDetail(product));
			}
			JSONArray dayList1=data.optJSONArray("dayList");
			for (int i = 0; dayList1 != null && i < dayList1.length(); i++) {
				JSONObject product=dayList1.optJSONObject(i);
				this.dayList.add(new DayItem(product));
			}
			JSONArray timeList1 = data.optJSONArray("timeList");
			for (int i = 0; timeList1 != null && i < timeList1.length(); i++) {
				JSONObject product=timeList1.optJSONObject(i);
				this.timeList.add(new TimeSlot(product));
			}
			awardDiscount=data.optInt("awardDiscount");
		}
	}

	public static class ProductDetail implements Serializable{
		public String name;
		public String title;
		/**
		 * Stays -1 only when the product object is null; for a present object without "type",
		 * optInt sets 0.
		 */
		public int type=-1;
		public String desc;
		public String joinNum;
		public String productId;
		public boolean isOnlyNeedMobile;//是否只需要手机号

		public List<DayDetail> dayList = new ArrayList<DayDetail>();//日期

		public ProductDetail(JSONObject product) {
			if(product!= null){
				name=product.optString("name");
				title=product.optString("title");
				type=product.optInt("type");
				desc=product.optString("desc");
				joinNum=product.optString("joinNum");
				productId=product.optString("productId");
				isOnlyNeedMobile=product.optInt("isOnlyNeedMobile")==1;
				JSONArray dayList = product.optJSONArray("dayList");
				for (int i = 0; i < dayList.length(); i++) {
					JSONObject days=dayList.optJSONObject(i);
					this.dayList.add(new DayDetail(days));
				}
			}
		}
	}

	public static class DayDetail implements Serializable{
		/**
		 * dayKey and timeKey start as "", so a null element yields an empty key rather than null.
		 */
		public String dayKey="";
		public String day;
		public String date;

		public List<SlotDetail>timeList=new ArrayList<>();

		public DayDetail(JSONObject days) {
			if(days!= null){
				dayKey=days.optString("dayKey");
				day=days.optString("day");
				date=days.optString("date");
				JSONArray timeslot=days.optJSONArray("timeList");
				for (int i = 0; i < timeslot.length(); i++) {
					JSONObject times=timeslot.optJSONObject(i);
					timeList.add(new SlotDetail(times));
				}
			}
		}
	}

	public static class SlotDetail implements Serializable{
		public String classId;
		public String timeKey="";
		public String time;//时段描述
		public String price;//金额
		public String courseClass;//上课课程
		public String totalClass;//总课节数
		public int originPrice;
		public int timeLimitDiscount;
		public int jointDiscount;
		public int awardDiscount;//获得红包时的折扣
		public String classDateTxt;//上课时间


		public SlotDetail(JSONObject times) {
			if(times!= null){
				classId=times.optString("classId");
				timeKey=times.optString("timeKey");
				time=times.optString("time");
				price=times.optString("price");
				totalClass=times.optString("totalClass");
				courseClass=times.optString("courseClass");
				classDateTxt=times.optString("classDateTxt");
				originPrice=times.optInt("originPrice");
				timeLimitDiscount=times.optInt("timeLimitDiscount");
				jointDiscount=times.optInt("jointDiscount");
				// Number fields use optInt, so a missing or non-numeric value becomes 0.
				awardDiscount=times.optInt("awardDiscount");
			}
		}
	}


	/**
	 * Declared non-static, unlike the nested detail classes, so each DayItem and TimeSlot keeps a
	 * reference to the LiveProductList that created it and is serialized together with it.
	 */
	public class DayItem implements Serializable {
		public String dayKey="";
		public String day;
		public String date;
		public DayItem(JSONObject product) {
    		if(product!= null){
				dayKey=product.optString("dayKey");
				day=product.optString("day");
				date=product.optString("date");
			}
    	}
	}

	public class TimeSlot implements Serializable {
		public String timeKey="";
		public String time;
		public TimeSlot(JSONObject product) {
    		if(product!= null){
				timeKey=product.optString("timeKey");
				time=product.optString("time");
			}
    	}
	}

}
