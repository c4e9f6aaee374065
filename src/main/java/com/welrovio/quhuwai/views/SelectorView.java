/*
 * Draws a multi-column scroll-wheel picker under a header bar with cancel and confirm labels, and
 * passes the centered value of each column to a listener when confirm is tapped. setItems supplies
 * the columns, either the caller's lists or generated year/month/day lists for the two calendar
 * modes, and resets the one-time offset calculation. onDraw calls init to derive layout and scroll
 * limits, paints each column shifted by its yMove entry, and writes whichever item sits on the
 * selection band into values. onTouchEvent drags one column by changing yMove and, on release,
 * starts a SmoothScrollThread that decays the motion and snaps it to a row. yMove, yMoveMin,
 * yMoveMax and values are shared between the UI thread and that worker thread.
 */
package com.welrovio.quhuwai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welrovio.quhuwai.tools.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectorView extends View {
	
    /**
     * Outer list holds columns and each inner list holds that column's strings; in both calendar
     * modes it is rebuilt as years, months, days.
     */
    private List<List<String>> Items;

    /**记录列数**/
	private int columnNumber = 0;
	/**控件在窗体中的位置**/
	int[] location = new int[2];
	/**宽度**/
	private int width = 0;
	/**高度**/
	private int height = 0;
	/**每列宽度**/
	private int columnWidth = 0;

	/**标题背景设置**/
	private RectF bgHeadRect = null;
	private RectF bgRect = null;
	private Rect textBounds = new Rect();
	private Rect contextRect = null;
	/**
	 * Reset to 10 on every draw and added to each row's baseline, so text sits slightly below its
	 * row position.
	 */
	private float offset;
	/**头部高度**/
	private int headHeight = 0;
	private Paint bgPaint = null;
	private int headBgColors = Color.rgb(229, 229, 229);
	private int bgColors = Color.rgb(255, 255, 255);
	/**选中栏背景色**/
	private int checkColors = Color.rgb(160, 160, 160);
	/**选中位置**/
	private float checkTop = 0;
	
	private Paint textPaint = null;
	private Paint textCheckPaint = null;
	private int headtextColors = Color.rgb(0, 0, 0);
	private int textCheckedColors = Color.rgb(51, 51, 51);
	private int textColors = Color.rgb(166, 166, 166);
	private int headTextSize = 48;
	private int contextTextSize = 48;
	Paint.FontMetricsInt fontMetrics = null;
	/**记录每列的中心X位置**/
	private int[] xSet = null;
	
	/**在触摸状态每个列的Y2**/
	private float[] yMoveStare =null;
	/**在没触摸状态的的Y轴偏移**/
	private float[] yMove = null;
	/**列的最大Y轴偏移值**/
	private float[] yMoveMax = null;
	/**列的最小Y轴偏移值**/
	private float[] yMoveMin = null;
	
	private int textH = 0;
	
	private int headTextW = 0;
	private int headTextH = 0;
	private String[] values = {"","","","","","","","","",""};
	/**
	 * Column picked by the last ACTION_DOWN; the scroll thread reads this field on each step
	 * rather than keeping its own copy.
	 */
	private int columnNo = -1;
	/**0:上 1:左 2:右 3:下**/
	private int[] ok = {0,0,0,0};
	/**0:上 1:左 2:右 3:下**/
	private int[] canel = {0,0,0,0};
	/**0:无动作 3：滑动 -1:点击取消 -2:点击确定**/
	private int touchState = 0;
	
	private float pointY = 0;
	
	/**
	 * False after setItems and true once init has set the starting and limit offsets, so later
	 * redraws keep the scroll positions.
	 */
	private boolean isCalculation = false;
	
	/**
	 * Distance past yMoveMin or yMoveMax that checkMoving tolerates before clamping: half the view
	 * height while a finger is down, zero after release, and forced to zero in calendar modes.
	 */
	private float reboundOffset = 0;
	
	/**
	 * One of the SELECTOR_TYPE_ constants; it selects the onDraw branch that decides how many rows
	 * each column shows.
	 */
	private int SelectorType = 0;
	/**日期相关**/
	private int year  = 0;
	private int month = 0;
	private int day   = 0;
	private String yearS    = "";
	/**用于日期**/
	private int yearTemp    = 0;
	private int monthTemp   = 0;
	
	/**上次移动量**/
	private float movingLeftThisTime = 0;
	/**触屏时间**/
	long startTouchTime = 0l;
	long endTouchTime = 0l;
	
	/** 默认选择器 **/
	public static final int SELECTOR_TYPE_DEFAULT = 0;
	/** 包含今天到以前所有时间 **/
	public static final int SELECTOR_TYPE_CALENDAR_BACK = 1;
	/** 包含今天到以后所有时间 **/
	public static final int SELECTOR_TYPE_CALENDAR_FORWARD = 2;
	
	/** 按钮监听事件 **/
	private SelectorviewButtonListener listener = null;
	
	/**
	 * Inflation constructor: creates the paints and the ten-slot per-column arrays, and sets both
	 * text sizes to 18 dip converted to pixels.
	 */
	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headHeight = 100;
		bgPaint = new Paint();
		textPaint = new Paint();
		textCheckPaint = new Paint();
		yMoveStare = new float[10];
		yMove = new float[10];
		yMoveMax = new float[10];
		yMoveMin = new float[10];
		values = new String[10];
		for(int i = 0;i < 10;i++){
			yMove[i] = 0;
			values[i] = "";
		}
		bgHeadRect = new RectF(0, 0, 50, 50);
		bgRect = new RectF(0, 0, 50, 50);
		contextRect = new Rect(0, 0, 0, 0);
		headTextSize = ToolUtil.dip2px(context, 18);
		contextTextSize = ToolUtil.dip2px(context, 18);
	}
	
	/**
	 * Code constructor with the same setup as the inflation constructor, but with 24 dip text.
	 */
	public SelectorView(Context context) {
		super(context);
		headHeight = 100;
		bgPaint = new Paint();
		textPaint = new Paint();
		textCheckPaint = new Paint();
		yMoveStare = new float[10];
		yMove = new float[10];
		yMoveMax = new float[10];
		yMoveMin = new float[10];
		values = new String[10];
		for(int i = 0;i < 10;i++){
			yMove[i] = 0;
			values[i] = "";
		}
		bgHeadRect = new RectF(0, 0, 50, 50);
		bgRect = new RectF(0, 0, 50, 50);
		contextRect = new Rect(0, 0, 0, 0);
		headTextSize = ToolUtil.dip2px(context, 24);
		contextTextSize = ToolUtil.dip2px(context, 24);
	}

	/**
	 * Runs on every draw because size and column count can change; the scroll offsets below are
	 * computed once per setItems, guarded by isCalculation. Needs at least one column from setItems before
	 * the first draw, since the width is divided by the column count.
	 */
	private void init(){
		getLocationOnScreen(location);
		width = getWidth();
		height = getHeight();
		columnNumber = Items.size();
		columnWidth = width / columnNumber;
		xSet = new int[columnNumber];
		// Each column is centered in an equal share of the width, for example 1080 px and 3
		// columns give centers at 180, 540 and 900.
		xSet[0] = columnWidth / 2;
		for(int i = 1 ;i < columnNumber;i++)
			xSet[i] = xSet[i - 1] + columnWidth;
		
		textPaint.setTextSize(contextTextSize);
		textPaint.getTextBounds("器", 0, 1, textBounds);
		// 每个文字的高度
		textH = textBounds.bottom - textBounds.top + 20;

		// temp is the index of the middle visible row: height 700, header 100 and textH 60 give 10
		// rows, so temp is 5 and the start offset of 300 puts item 0 on the band.
		int lineNo = (height - headHeight) / textH;
		int temp = lineNo / 2;
		
		if(!isCalculation){
			for(int i = 0;i < columnNumber;i++){
				
				List<String> Item = Items.get(i);
				
				yMoveStare[i] = textH * temp;//初始位置
				
				yMove[i] = textH * temp;//初始位置
				/**最小偏移量**/
				yMoveMin[i] = (yMove[i] - ((Item.size() - 1) * textH));
				
				yMoveMax[i] = yMove[i];
			}
			isCalculation = true;
		}
		
		// 标题文字高度
		textPaint.setTextSize(headTextSize);
	    // 取消文字宽度
		headTextW = (int) textPaint.measureText("取消");
		// Uses the advance width of one glyph as the header text height when placing the label
		// baselines.
		headTextH = (int) textPaint.measureText("器");
		
		// Cancel covers the left end of the header, as wide as its label plus 20 px; confirm is
		// the same width at the right end.
		canel[0] = 0;
		canel[1] = 0; 
		canel[2] = headTextW + 20;
		canel[3] = headHeight;
		
		ok[0] = 0; 
		ok[1] = width - canel[2];
		ok[2] = width;
		ok[3] = headHeight;
	}

	/**
	 * Clamps only after overshooting by more than reboundOffset: with yMoveMin 60 and a rebound of
	 * 350, a drag is clamped back to 60 only once yMove reaches -290.
	 */
	private void checkMoving(int col){
		if(col != -1){
			/**设置日历选择器自由程度**/
			if(SelectorType == SELECTOR_TYPE_CALENDAR_BACK 
					|| SelectorType == SELECTOR_TYPE_CALENDAR_FORWARD){
				reboundOffset = 0;//不允许越界回弹
			}
			if(yMove[col] <= yMoveMin[col] - reboundOffset)
				yMove[col] = yMoveMin[col];
			else if(yMove[col] >= yMoveMax[col] + reboundOffset)
				yMove[col] = yMoveMax[col];
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		init();
		/**绘制背景**/
		bgPaint.setColor(bgColors);
	    bgRect.top = headHeight;
	    bgRect.right = width;
	    bgRect.bottom = height;
	    canvas.drawRect(bgRect, bgPaint);

		/**绘制标题背景**/
		bgPaint.setColor(headBgColors);
	    bgHeadRect.right = width;
	    bgHeadRect.bottom = headHeight;
	    canvas.drawRect(bgHeadRect, bgPaint);
		
		/**绘制标题文字**/
		textPaint.setColor(headtextColors);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(headTextSize);
		// Each label is centered in its button strip, with the baseline placed just above the
		// bottom of the header.
		canvas.drawText("取消", canel[2] / 2 , headHeight - headTextH / 2 - 5, textPaint);
		canvas.drawText("确定", width - canel[2] / 2, headHeight - headTextH / 2 - 5, textPaint);
		
		/** 设置内容文字画笔 **/
		textPaint.setTextSize(contextTextSize);
		textPaint.setColor(textColors);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// From here on, y is measured from the top of the content area, which is the space
		// checkTop and the rows use.
		canvas.translate(0, headHeight);	
		
		offset = 10;
		int temp = (height - headHeight) / textH;
		temp = temp / 2;
		// checkTop equals the start offset from init, so item 0 is selected until a column is
		// scrolled.
		checkTop = textH * temp;
		
		textCheckPaint.setColor(textCheckedColors);
		textCheckPaint.setTextSize(contextTextSize);
		textCheckPaint.setTextAlign(Paint.Align.CENTER);
		
		for (int i = 0; i < columnNumber; i++) {
			canvas.save();
			// Clips each column to its own strip, inset 20 px at the top and bottom, so rows
			// scrolled past one edge stay hidden.
			contextRect.top = 20;
			contextRect.left = columnWidth * i;
			contextRect.right = contextRect.left + columnWidth;
			contextRect.bottom = height - headHeight - 20;
			canvas.clipRect(contextRect);
			
			int number = Items.get(i).size();
			
			switch (SelectorType) {
			case SELECTOR_TYPE_DEFAULT:
				for (int j = 0; j < number; j++) {
					String context = Items.get(i).get(j);
					checkMoving(i);
					//在选中元素上 yMove
					if(checkTop <= (textH * j + yMove[i] + 10) 
							&& checkTop >= (textH * j + yMove[i] - 10)){
						canvas.drawText(context, xSet[i],
								(textH * j) + offset + yMove[i], textCheckPaint);
						values[i] = context;
					}else{
						canvas.drawText(context, xSet[i],
								(textH * j) + offset + yMove[i], textPaint);
					}
				}
				break;
				
			case SELECTOR_TYPE_CALENDAR_BACK:// 包含今天到以前所有时间
				// Column 0 is drawn before this one in the same pass, so values[0] already holds
				// the selected year; in the current year the months stop at the current month, for
				// example month 5 gives 5 rows.
				if(i == 1){// 如果是月份
					if(values[0].equals(yearS))
						number = month;
					else
						number = 12;
					yMoveMin[1] = yMoveMax[1] - (number - 1) * textH;
				}
				
				if(i == 2){// 如果是天
					// Parses the year and month texts selected earlier in this pass, so in
					// calendar modes those columns must hold numeric strings.
					monthTemp = Integer.parseInt(values[1]);
					yearTemp = Integer.parseInt(values[0]);
					
					// When the selected year and month are the current ones, days stop at today;
					// otherwise the month length is used.
					if(monthTemp == month && yearTemp == year)
						number = day;
					else if(monthTemp == 1 || monthTemp == 3
							|| monthTemp == 5	|| monthTemp == 7
							|| monthTemp == 8	|| monthTemp == 10
							|| monthTemp == 12)
						number = 31;
					else if(monthTemp == 4 || monthTemp == 6
							|| monthTemp == 9 || monthTemp == 11)
						number = 30;
					else if(monthTemp == 2){
						if(isLeapYear(yearTemp))
							number = 29;
						else
							number = 28;
					}
				}

				if(i == 2){
					yMoveMin[2] = yMoveMax[2] - (number - 1) * textH;
				}
				
				for (int j = 0; j < number; j++) {
					String context = Items.get(i).get(j);
					checkMoving(i);
					//在选中元素上 yMove
					if(checkTop <= (textH * j + yMove[i] + 10) 
							&& checkTop >= (textH * j + yMove[i] - 10)){
						values[i] = context;
						canvas.drawText(context, xSet[i],
								(textH * j) + offset + yMove[i], textCheckPaint);
					}else{
						canvas.drawText(context, xSet[i],
								(textH * j) + offset + yMove[i], textPaint);
					}
				}
				break;
				
			case SELECTOR_TYPE_CALENDAR_FORWARD:// 包含今天到以后所有时间
				// Rows before today are skipped: in the current year with month 5, yearSet is 4,
				// so the first row shown is "5" and the limit allows 12 - 4 - 1 = 7 rows of
				// travel.
				int yearSet = 0;
				int daySet = 0;
				if(i == 1){// 如果是月份
					if(values[0].equals(yearS))
						yearSet = month - 1;
					yMoveMin[1] = yMoveMax[1] - ((number - yearSet) - 1) * textH;
				}
				
				if(i == 2){// 如果是天
					monthTemp = Integer.parseInt(values[1]);
					yearTemp = Integer.parseInt(values[0]);
					
					// Day 20 gives daySet 19, so a 30-day month shows days 20 to 30 and yMoveMin
					// sits 10 rows below yMoveMax.
					if(monthTemp == month && yearTemp == year)
						daySet = day - 1;
					
					if(monthTemp == 1 || monthTemp == 3
							|| monthTemp == 5	|| monthTemp == 7
							|| monthTemp == 8	|| monthTemp == 10
							|| monthTemp == 12)
						number = 31;
					else if(monthTemp == 4 || monthTemp == 6
							|| monthTemp == 9 || monthTemp == 11)
						number = 30;
					else if(monthTemp == 2){
						if(isLeapYear(yearTemp))
							number = 29;
						else
							number = 28;
					}
				}
				
				if(i == 2){
					yMoveMin[2] = yMoveMax[2] - ((number - daySet) - 1) * textH;
				}

				for (int j = 0 + yearSet + daySet; j < number; j++) {
					String context = Items.get(i).get(j);
					checkMoving(i);
					//在选中元素上 yMove
					if(checkTop <= ((j - (yearSet + daySet)) * textH + yMove[i] + 10) 
							&& checkTop >= ((j - (yearSet + daySet)) * textH + yMove[i] - 10)){
						values[i] = context;
						canvas.drawText(context, xSet[i],
								((j - (yearSet + daySet)) * textH) + offset + yMove[i], textCheckPaint);
					}else{
						canvas.drawText(context, xSet[i],
								((j - (yearSet + daySet)) * textH) + offset + yMove[i], textPaint);
					}
				}
				break;
			}

			canvas.restore();
		}
		/**选中两条线**/
		bgPaint.setColor(checkColors);
		// Two lines half a row above and below checkTop frame the selection band.
		canvas.drawLine(0, checkTop - (textH / 2) - 3, width, checkTop - (textH / 2) - 3, bgPaint);
		canvas.drawLine(0, checkTop + (textH / 2) - 3, width, checkTop + (textH / 2) - 3, bgPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		int eventType = event.getAction();
		/** 相对控件的坐标 **/
		float _x = event.getRawX() - location[0];
		float _y = event.getRawY() - location[1];
		switch (eventType) {
		case MotionEvent.ACTION_DOWN:
			
			reboundOffset = height / 2;// 滑动回弹
			startTouchTime = System.currentTimeMillis();
			movingLeftThisTime = 0;
			pointY = _y;
			
			// The column comes from x, for example x 700 with 360 px columns gives column 1;
			// yMoveStare records that column's offset at the start of the touch.
			columnNo = (int)(_x / columnWidth);
			yMoveStare[columnNo] = yMove[columnNo];
			
			touchState = 0; 
			// Any press below the header starts a drag, while a press on a header button overrides
			// it with -2 for confirm or -1 for cancel.
			if(_y > headHeight ){
				touchState = 3;
			}
			
			if (ok[0] <= _y && ok[3] >= _y && ok[1] <= _x && ok[2] >= _x){
				touchState = -2;
			}else if (canel[0] <= _y && canel[3] >= _y && canel[1] <= _x && canel[2] >= _x)
				touchState = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if( 3 == touchState){
				/**单独处理触摸的列**/
				yMove[columnNo] = _y - pointY + yMoveStare[columnNo];
				movingLeftThisTime = _y - pointY;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if( 3 == touchState){
				/**平滑滚动**/
				reboundOffset = 0;
				endTouchTime = System.currentTimeMillis();
				//快速滑动时按此次移动量继续滚动
				if(endTouchTime - startTouchTime < 200){
					new Thread(new SmoothScrollThread( movingLeftThisTime )).start();
				}else{
					new Thread(new SmoothScrollThread( 0 )).start();
				}
			}else if (ok[0] <= _y && ok[3] >= _y && ok[1] <= _x && ok[2] >= _x) {
				if(listener != null)
					listener.onOKBtnCheck(values);
			}else if (canel[0] <= _y && canel[3] >= _y && canel[1] <= _x && canel[2] >= _x){
				if(listener != null)
					listener.onCancelBtnCheck();
			}
			break;
		default:
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	/** 滚动线程 **/
	private class SmoothScrollThread implements Runnable{

		boolean scrolling = true;
		float lastMoving = 0;
		
		/***
		 * 
		 * @param lastMoving 最后一次移动量
		 */
		private SmoothScrollThread(float lastMoving){
			this.lastMoving = lastMoving;
			scrolling = true;
		}
		
		@Override
		public void run() {
			while(scrolling){
				Log.i("lastMoving", lastMoving + "");
				long start = System.currentTimeMillis();
				// Each step keeps 90 percent of the motion, truncated to an integer, so 100
				// becomes 90, 81, 72 and so on until it drops below 5; a seed of 0 stops at once.
				lastMoving = (int) (lastMoving * 0.9f);
				yMove[columnNo] = yMove[columnNo] + lastMoving;
				long end = System.currentTimeMillis();
				if(Math.abs(lastMoving) < 5){
					scrolling = false;
					int isNegative = 1;
					if(yMove[columnNo] < 0) isNegative = -1;
					if(yMoveMin[columnNo] <= yMove[columnNo] && yMove[columnNo] <= yMoveMax[columnNo]){//在峰值之间
						// Rounds to the nearest row, away from zero: 325 with textH 60 gives (325
						// + 30) / 60 = 5, so 300, and -100 gives -130 / 60, truncated to -2, so
						// -120. Offsets outside the limits are left for checkMoving on the next
						// draw.
						int tempa = (int)((yMove[columnNo] + (textH / 2) * isNegative) / textH);
						yMove[columnNo] = (tempa * textH);
					 
					}
				}
				// postInvalidate is used because this runs off the UI thread, and the sleep below
				// spaces steps about 20 ms apart.
				postInvalidate();
				if(end - start < 20){
					try {
						Thread.sleep(20 - (end - start));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	/***
	 * 设置滚轮点击事件
	 * 
	 * @param _listener 按钮监听
	 */
	public void setSelectorviewButtonListener(SelectorviewButtonListener _listener){
		this.listener = _listener;
	}
	
	/***
	 * 设置滚轮数据
	 * @param _Items 滚轮数据
	 * @param type 选择器类型
	 */
	public void setItems(List<List<String>> _Items, int type){
		/**先清空**/
		if(this.Items != null){
			for(int i = 0; i < this.Items.size(); i++)
				this.Items.get(i).clear();
			this.Items.clear();
		}
		SelectorType = type;
		// Makes the next init reset every column to its first item and recompute the limits for
		// the new data.
		isCalculation = false;
		
		// The current date is taken in the GMT+8 zone; Time counts months from zero, hence the +1.
		Time time = new Time("GMT+8");
		time.setToNow();
		List<String> years  = new ArrayList<String>(100);
		List<String> months = new ArrayList<String>(12);
		List<String> days   = new ArrayList<String>(31);
		year 		   = time.year;
		month 		   = time.month + 1;
		day  		   = time.monthDay;
		yearS      	   = String.valueOf(year);
		switch (SelectorType) {
		case SELECTOR_TYPE_DEFAULT:
			this.Items = _Items;
			break;
		case SELECTOR_TYPE_CALENDAR_BACK:
			this.Items = new ArrayList<List<String>>(3);
			// Years run for 100 entries down from the current year, and days always list 1 to 31,
			// leaving onDraw to cut each month to its real length.
			for(int i = 0; i < 100; i++)
				years.add(String.valueOf(year - i));//反过来加
			for(int i = 1; i < 13; i++)
				months.add(String.valueOf(i));
			for(int i = 1; i < 32; i++)
				days.add(String.valueOf(i));

			this.Items.add(years);
			this.Items.add(months);
			this.Items.add(days);
			break;
		case SELECTOR_TYPE_CALENDAR_FORWARD:
			this.Items = new ArrayList<List<String>>(3);
			for(int i = 0; i < 100; i++)
				years.add(String.valueOf(year + i));//正向加
			for(int i = 1; i < 13; i++)
				months.add(String.valueOf(i));
			for(int i = 1; i < 32; i++)
				days.add(String.valueOf(i));

			this.Items.add(years);
			this.Items.add(months);
			this.Items.add(days);
			break;
		
		}
		
	}
	
	/**
	 * 判断是否是闰年
	 * @param year
	 * @return
	 */
	private boolean isLeapYear(int year){
		// Gregorian rule: 1900 is not a leap year, while 2000 and 2024 are.
		if(year % 100 == 0)
			return year % 400 == 0 ? true : false;
		return year % 4 == 0 ? true : false;
	}
	
	/**
	 * Both callbacks fire on ACTION_UP over the header buttons; onOKBtnCheck receives the view's
	 * ten-slot values array, in which slots beyond the column count stay empty strings.
	 */
	public interface SelectorviewButtonListener{
		
		/***
		 * 取消按钮触发事件
		 */
		public void onCancelBtnCheck();
		
		/***
		 * 确定按钮触发事件
		 * @param values 每列选中的数据
		 */
		public void onOKBtnCheck(String[] values);
		
	}

}
