/*
 * Keeps three lists of point, line and rectangle markers in image-pixel coordinates and lets
 * single-finger touches create, select, drag and lock them. dispatchTouchEvent maps each touch
 * from view pixels into image pixels through getDrawRect. On touch-down it either creates an
 * object for the current draw mode through AddDrawObj or hit-tests through containsObj. Moves are
 * applied by possSelectObj, and touch-up reports a tap, drag or finished draw to the listener,
 * then resets the draw mode to None. A single tap is reported only after a timer delay, so that a
 * second tap arriving first can toggle the object's lock instead.
 */
package com.norribex.ir.edit.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvonex.Tools.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PossIRImagData extends BaseEditView implements PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
	
	protected List<IRPointObj>irPoitList;
	protected List<IRLineObj>irLineList;
	protected List<IRRectObj>irRectList;
	
	protected IRDrawBaseObj selectobj;
	/**
	 * Counter behind the keys set in AddDrawObj: pre-incremented, so keys start at 1 and are never
	 * reused after removal.
	 */
	private int keyid=0;
	/**
	 * mouthDownX/Y are the image coordinates of the touch-down on an existing object and anchor
	 * drag deltas; mouthMoveLength is the largest single-axis finger travel, in view pixels, since
	 * touch-down.
	 */
	private float mouthDownX,mouthDownY,mouthMoveLength;
	/**
	 * Set on each tap-up, so a second tap-up within doublelickTIme of it counts as a double tap.
	 */
	private long mouthdownTime=0;//点击的时间
	private float TothDownX, TothDownY;
	private int doublelickTIme=200;
	private int doublecount = 0;
	private Timer timer;
	public PossIRImagData(Context context) {
		super(context);
		initview();
	}

	public PossIRImagData(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview();
	}

	public PossIRImagData(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initview();
	}
	
	private void initview(){
		 paint=new Paint();
		 paint.setAntiAlias(true);
		 paint.setStyle(Paint.Style.STROKE);
		 irPoitList=new ArrayList<IRPointObj>();
		 irLineList=new ArrayList<IRLineObj>();
		 irRectList=new ArrayList<IRRectObj>();
	}
	private void addtestData(){
		IRPointObj pointObj=new IRPointObj();
		pointObj.setPoint(40, 50);
		
		IRLineObj lineObj=new IRLineObj();
		lineObj.setLine(20, 20, 50, 20);
		AddDrawObj(lineObj);
		
		IRRectObj rectObj=new IRRectObj();
		rectObj.setRect(10, 10, 60, 60);
	}
	
	/**
	 * 添加画图的对像
	 * @param obj
	 */
	public boolean AddDrawObj(IRDrawBaseObj obj){
		try {
			// Scales the object's size with the image width relative to 80; an image 160 wide
			// doubles it.
			obj.setRecsize(obj.getRecsize()*((float)iRImageWith/80));
			obj.setKey(++keyid);
		
			switch (obj.type) {
			case Point:
				// Points over the cap are refused; the listener hears of it only when no draw mode
				// is active.
				if(maxPointLength>0&&irPoitList.size()>=maxPointLength){
					if(_ondrawOverObj!=null&&mDrawmode==IRObjType.None){
						_ondrawOverObj.onDrawOver(obj);
					}
					return false;
				}
				obj.setName(getPointNameIndex());
				irPoitList.add((IRPointObj)obj);
				return true;
			case Line:
			
				if(maxLineLength>0&&irLineList.size()>=maxLineLength){
					// Leaving the switch, rather than returning, reaches the refusal notification
					// after it.
					break;
				}
				obj.setName(getLineNameIndex());
				irLineList.add((IRLineObj)obj);
				return true;
			case Rect:
				// 获取真问的有效长度
				int offLength=0;
				// The Global rectangle, kept at index 0, does not count toward the cap: with
				// maxRectLength 3 and a Global present, adding stops once the list holds 4.
				if(irRectList.size()>0&&irRectList.get(0).type==IRObjType.Global){
					offLength=1;
				}
				
				if(maxRectLength>0&&irRectList.size()>=(maxRectLength+offLength)){
					break;
				}
				obj.setName(getRecteNameIndex());
				irRectList.add((IRRectObj)obj);
				return true;
			case Global:
				obj.setName(-1);
				// Global rectangles go to the front with name -1, which is the position the Rect
				// cap check inspects.
				irRectList.add(0,(IRRectObj)obj);
				return true;
			default:
				break;
			}
			//如果不能添加，则发送没有添加出来的接口。
			if(_ondrawOverObj!=null&&mDrawmode==IRObjType.None){
			
				_ondrawOverObj.onDrawOver(obj);
			}
		} catch (Exception e) {
			log.e("想列表添加数据错误："+e.getMessage());
		}
		
		return false;
	}

	/**
	 * Returns the smallest positive number not already used as a point index: indices {1,2,4} give
	 * 3 and {1,2,3} give 4. Each pass either returns or moves to the next candidate, so after n
	 * passes the answer is at most n+1.
	 */
	private int getPointNameIndex() {
		List<Integer>indexList=new ArrayList<Integer>();
		int name=1;
		for (IRPointObj irBaseObj : irPoitList) {
			indexList.add(irBaseObj.index);
		}
		for (Integer integer : indexList) {
			if(!indexList.contains(name)){
				return name;
			}else {
				name=name+1;
			}
		}
		return name;
	}
	private int getLineNameIndex() {
		List<Integer>indexList=new ArrayList<Integer>();
		int name=1;
		for (IRLineObj irBaseObj : irLineList) {
			indexList.add(irBaseObj.index);
		}
		for (Integer integer : indexList) {
			if(!indexList.contains(name)){
				return name;
			}else {
				name=name+1;
			}
		}
		return name;
	}
	/**
	 * Same smallest-unused-number search as for points, over rectangle indices: {1,3} gives 2 and
	 * {1,2} gives 3. The while loop and the for loop scan the same way in turn.
	 */
	private int getRecteNameIndex() {
		List<Integer>indexList=new ArrayList<Integer>();
		int name=1;
		int index=0;
		for (IRRectObj irBaseObj : irRectList) {
			indexList.add(irBaseObj.index);
		}
		while(index<indexList.size()){
			if(!indexList.contains(name)){
				break;
			}else {
				name=name+1;
				index++;
			}
		}
		for (Integer integer : indexList) {
			if(!indexList.contains(name)){
				return name;
			}else {
				name=name+1;
			}
		}
		return name;
	}
	/**
	 * 移除画图的对像
	 */
	public void RemoveDrawObj(IRDrawBaseObj obj){
		// Removal is by list equality and triggers a redraw; a type not matched by the switch
		// changes no list.
		if(obj!=null){
			switch (obj.type) {
			case Point:
				irPoitList.remove(obj);
				break;
			case Line:
				irLineList.remove(obj);
				break;
			case Rect:
				irRectList.remove(obj);
				break;
			default:
				break;
			}
			invalidate();
		}
	}
	/**
	 * 清空画对像
	 * @param btype
	 */
	public void ClearObj(IRObjType btype){
		switch (btype) {
		case Point:
			irPoitList.clear();
			break;
		case Line:
			irLineList.clear();
			break;
		case Rect:
			irRectList.clear();
			break;
		default:
			break;
		}
	}
	/**
	 * Empties all three lists, including any Global rectangle, without triggering a redraw.
	 */
	public void ClearObj(){	
		
		irPoitList.clear();
		irLineList.clear();
		irRectList.clear();
	
	}
	
	
	
	/**
	 * 获取画图的点对像的列表
	 */
	public List<IRPointObj> getAllPointObj(){
		// Returns the live list and clears updataObj, which possSelectObj sets after each drag.
		updataObj=false;
		return irPoitList;
	}
	/**
	 * 获取画图的线对像的列表
	 */
	public List<IRLineObj> getAllLineObj(){
		updataObj=false;
		return irLineList;
	}
	/**
	 * 获取画图的矩形对像的列表
	 */
	public List<IRRectObj> getAllRectObj(){
		updataObj=false;
		return irRectList;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		try {
			
			//开始触摸模式
			 RectF displayRect=getDrawRect();
			 float x=0,y=0;
			 try {
				//获取当前的图片的坐标轴
				 x=(event.getX()-displayRect.left)/displayRect.width()*iRImageWith;
				 y=(event.getY()-displayRect.top)/displayRect.height()*irImageHight;
				 
				if (event.getPointerCount() == 1) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						//判断当前的模式
						if(!(x>=0&&x<iRImageWith&&y>=0&&y<irImageHight)){
							//选中那个模式
							selectobj=null;
							invalidate();
							break;
						}
	
						mouthMoveLength=0;
						TothDownX = event.getX();
						TothDownY = event.getY();
						switch (mDrawmode) {
						case Point:
							IRPointObj addPoint=new IRPointObj();
							addPoint.setPoint(x, y);
							// Anchors are zeroed for new objects, so later drags use the finger
							// position without subtracting a touch-down offset.
							mouthDownX=0;
							mouthDownY=0;
							if(AddDrawObj(addPoint))
								selectobj=addPoint;
							else {
								selectobj=null;
								// A refused add ends the draw mode at once.
								mDrawmode=IRObjType.None;
							}
							break;
						case Line:
							IRLineObj addLine=new IRLineObj();
							addLine.setLine(x, y, x, y);
							mouthDownX=0;
							mouthDownY=0;
							if(AddDrawObj(addLine))
								selectobj=addLine;
							else {
								selectobj=null;
								mDrawmode=IRObjType.None;
							}
							break;
						case Rect:
							IRRectObj addRect=new IRRectObj();
							// New rectangles start as a 10-unit square at the touch, so they are
							// not empty.
							float offdistance=10;
							addRect.setRect(x, y, x+offdistance, y+offdistance);
							mouthDownX=0;
							mouthDownY=0;
							if(AddDrawObj(addRect))
								selectobj=addRect;
							else {
								selectobj=null;
								mDrawmode=IRObjType.None;
							}
							break;
						case None:
							IRDrawBaseObj obj = containsObj((int)x,(int)y);
							selectobj=obj;
							if (obj == null){
								invalidate();
								break;
							}
							// Drags of an existing object are computed relative to this touch-down
							// point.
							mouthDownX=x;
							mouthDownY=y;
							break;
						default:
							break;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Clamps the finger to the image bounds before it moves any object.
						if (x < 0) {
							x = 0;
						} else if (x > iRImageWith) {
							x = iRImageWith;
						}
						if (y < 0) {
							y = 0;
						} else if (y > irImageHight) {
							y = irImageHight;
						}
						
						if(selectobj!=null){
							//计算移动的距离
							float dx=Math.abs(event.getX()-TothDownX);
							float dy=Math.abs(event.getY()-TothDownY);
							if (dx>dy) {
								if (dx>mouthMoveLength) {
									mouthMoveLength=dx;
								}
							}else {
								if (dy>mouthMoveLength) {
									mouthMoveLength=dy;
								}
							}
							
						}
						possSelectObj(x, y);
						break;
					case MotionEvent.ACTION_UP:
						//如果指定在有咪移动的形况下
						if(_ondrawOverObj!=null){
							if (mouthMoveLength<10&&mDrawmode==IRObjType.None) {//如果是点击时间
								
								// Second tap-up within 200 ms of the first on a selected object,
								// with doubleLock set: toggles its lock, deselects it once it is
								// locked, and cancels the pending single-tap report.
								if(doubleLock && selectobj!=null&&(System.currentTimeMillis()-mouthdownTime<doublelickTIme)&&doublecount==1){
									selectobj.setLock(!selectobj.isLock());
									if(selectobj.isLock()){
										selectobj=null;
									}
									invalidate();
									doublecount=0;
									
									if(timer!=null){
										timer.cancel();
									}
								}else{
									// First tap: a one-shot timer reports the tap after
									// doublelickTIme unless a second tap cancels it first.
									doublecount=1;
									if(timer!=null){
										timer.cancel();
									}
									final Timer tapTimer=new Timer();
									timer=tapTimer;
									timer.schedule(new TimerTask() {
										
										@Override
										public void run() {
											// The one task has run, so the timer's thread ends.
											tapTimer.cancel();
											// The timer runs on its own thread, so the listener
											// call and the redraw are posted back to the view's
											// thread.
											post(new Runnable() {
												
												@Override
												public void run() {
													if(selectobj!=null&&!selectobj.isLock()){
														// Calling with the touch-down anchor gives a zero
														// drag delta, which fires onMoveObj and a redraw
														// before onClickObj.
														possSelectObj(mouthDownX, mouthDownY);														
														_ondrawOverObj.onClickObj(selectobj);
													}
												}
											});
										}
									}, doublelickTIme);
								}
								mouthdownTime = System.currentTimeMillis();
								
							}else {
								// A drag reports a move, while a gesture made in a draw mode
								// reports the finished object.
								if(mDrawmode==IRObjType.None){
									_ondrawOverObj.onMoveOverObj(selectobj);
								}else {
									_ondrawOverObj.onDrawOver(selectobj);
								}
								
							}
							
						}
						// Each draw mode therefore creates at most one object per gesture.
						mDrawmode=IRObjType.None;
						
						break;
						
					default:
						break;
					}
				}else {
					// Multi-finger gestures drop the selection so they reach super.
					selectobj=null;
				}
				// The event is consumed only while an object is selected; otherwise super handles
				// it.
				if(selectobj!=null){
					return true;
				}else {
					return super.dispatchTouchEvent(event);
				}
				
			 } catch (Exception e) {
				return super.dispatchTouchEvent(event);
			}
		
		} catch (Exception e) {
			log.e("触摸错误："+e.getMessage());
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	private void possSelectObj(float x,float y){
		
		// Locked objects are not moved.
		if (selectobj == null||selectobj.isLock())
			return;
		
		switch (selectobj.type) {
		case Point:
			IRPointObj pointObj=(IRPointObj)selectobj;
			// New position is the object's position at touch-down plus the finger's travel since
			// then, clamped to the image.
			float xpoint=x-mouthDownX+pointObj.getMouthDownx();
			float ypoint=y-mouthDownY+pointObj.getMouthDowny();
		
			if(xpoint<0){
				xpoint=0;
			}else if(xpoint>iRImageWith){
				xpoint=iRImageWith;
			}
			if(ypoint<0){
				ypoint=0;
			}else if(ypoint>irImageHight){
				ypoint=irImageHight;
			}
			pointObj.setPoint(xpoint, ypoint);
			break;

		case Line:
			IRLineObj lineObj=(IRLineObj)selectobj;

		
			switch (selectobj.getSelectPointType()) {
			case Move:
				float dxstart=x-mouthDownX+lineObj.getMouthDownStartX();
				float dystart=y-mouthDownY+lineObj.getMouthDownStartY();
				float dxend=x-mouthDownX+lineObj.getMouthDownEndX();
				float dyend=y-mouthDownY+lineObj.getMouthDownEndY();
			
				// A moved line's X or Y changes only when both ends stay inside the image on that
				// axis, so the line stops at the edge without changing shape.
				if (dxstart>=0&&dxend<=iRImageWith) {
					if (dxend>=0&&dxstart<=iRImageWith) {
						lineObj.setStartX(dxstart);
						lineObj.setEndX(dxend);
					}
				}
				if (dystart>=0&&dyend<=irImageHight) {
					if (dyend>=0&&dystart<=irImageHight) {
						lineObj.setStartY(dystart);
						lineObj.setEndY(dyend);
					}
				}
				break;
			case Point1:
				// With lineXY set, the dragged end snaps horizontal or vertical, whichever is
				// nearer: end (50,20) and finger (10,25) differ by 40 in X and 5 in Y, so start
				// becomes (10,20).
				if (lineXY) {
					//如果大于Y
					if (Math.abs(lineObj.getEndX()-x)>Math.abs(lineObj.getEndY()-y)) {
						lineObj.setStartX(x);
						lineObj.setStartY(lineObj.getEndY());
					}else {
						lineObj.setStartX(lineObj.getEndX());
						lineObj.setStartY(y);
					}
				}else {
					lineObj.setStartX(x);
					lineObj.setStartY(y);
				}
			
				break;
			case Point2:
				if (lineXY) {
					//如果大于Y
					if (Math.abs(lineObj.getStartX()-x)>Math.abs(lineObj.getStartY()-y)) {
						lineObj.setEndX(x);
						lineObj.setEndY(lineObj.getStartY());
					}else {
						lineObj.setEndX(lineObj.getStartX());
						lineObj.setEndY(y);
					}
				}else {
					lineObj.setEndX(x);
					lineObj.setEndY(y);
				}
				break;
			default:
				break;
			}
			break;
		case Rect:
			IRRectObj rectObj=(IRRectObj)selectobj;

			switch (selectobj.getSelectPointType()) {
			case Move:
				float dxleft=x-mouthDownX+rectObj.getMouthDwonleft();
				float dytop=y-mouthDownY+rectObj.getMouthDwontop();
				float dxright=x-mouthDownX+rectObj.getMouthDwonright();
				float dybottom=y-mouthDownY+rectObj.getMouthDwonbottom();
				
				if(dxleft>=0&&dxright<=iRImageWith){
					if (dxright>=0&&dxleft<=iRImageWith) {
						rectObj.setLeft(dxleft);
						rectObj.setRight(dxright);
					}
					
				}
				// The rectangle moves vertically only if its top and bottom both stay inside the
				// image height.
				if(dybottom<=irImageHight){
					if(dytop>=0&&dybottom>=0&&dytop<=irImageHight){
						rectObj.setTop(dytop);
						rectObj.setBottom(dybottom);
					}
					
				}
				break;
			case Point1:
				// Point1 to Point4 drag the top-left, top-right, bottom-left and bottom-right
				// corners respectively.
				rectObj.setLeft(x);
				rectObj.setTop(y);
			
				break;
			case Point2:
				rectObj.setRight(x);
				rectObj.setTop(y);
			
				break;
			case Point3:
				rectObj.setLeft(x);
				rectObj.setBottom(y);
			
				break;
			case Point4:
				rectObj.setRight(x);
				rectObj.setBottom(y);
			
				break;

			default:
				break;
			}
			break;
		default:
			
			break;
		}
		updataObj=true;
		if(_ondrawOverObj!=null){
			_ondrawOverObj.onMoveObj(selectobj);
		}
		invalidate();
		
	}
	
	/**
	 * Unlocked points win first, then unlocked lines, then unlocked non-Global rectangles. If none
	 * matches, the fallback is the last locked point hit, else the first locked line hit, else a
	 * rectangle.
	 */
	private IRDrawBaseObj containsObj(int x, int y) {
		IRDrawBaseObj resultObj=null;
		for (IRPointObj pointObj : irPoitList) {
			if (pointObj.isContainsPoint(x,y)) {
				if(!pointObj.isLock())
					return pointObj; 			
				else
					resultObj = pointObj;
			}
		}
		
		for (IRLineObj lineObj : irLineList) {
			if (lineObj.isContainsPoint(x, y)) {
				if(!lineObj.isLock())
					return lineObj;
				else if(resultObj == null)
					resultObj = lineObj;
			}
		}
		
		for (IRRectObj rectObj : irRectList) {
			if (rectObj.isContainsPoint(x, y)) {
				if(!rectObj.isLock())
					if(rectObj.type != IRObjType.Global){
						return rectObj; 											
					}
				if(resultObj == null){
					// A locked or Global rectangle is kept as the fallback, and a later hit lying
					// strictly inside a fallback rectangle replaces it, so the innermost is
					// picked.
					resultObj = rectObj; //如果没有查找到解锁的，把锁的放进去
				}else if(resultObj != null && resultObj.getType() == IRObjType.Rect){
					  IRRectObj tmprectResultObj = (IRRectObj)resultObj;
					  if (tmprectResultObj.getLeft() < rectObj.getLeft()
								&& tmprectResultObj.getTop() < rectObj.getTop()
								&& tmprectResultObj.getRight() > rectObj.getRight()
								&& tmprectResultObj.getBottom() > rectObj
										.getBottom())
							resultObj = rectObj;
				}
			}
		}
		return resultObj;
	}
	
	
	
	
	@Override
	public void onPhotoTap(View view, float x, float y) {

		
	}
	
	@Override
	public void onViewTap(View view, float x, float y) {

	
	}
	
}
