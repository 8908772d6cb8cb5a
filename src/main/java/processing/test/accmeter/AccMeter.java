/*
 * Shows an Android accelerometer reading as a G-force gauge or as a scrolling plot, using
 * Processing with the Ketai sensor and gesture classes and APWidgets buttons. onAccelerometerEvent
 * smooths each sample with an N-sample moving average and two-decimal truncation, then stores the
 * result in ax, ay and az. draw reads those fields, adds the calibration offsets, and renders
 * either the circular gauge with latched peak markers or, when plot is true, plotScreen with its
 * 600-sample histories. Touch handlers change shared fields such as N, maxG, plot, the peaks and
 * the offsets. setup restores settings.txt, which exit writes back in the same six-field order,
 * and all drawing uses an 800x480 design space scaled by Sf.
 */
package processing.test.accmeter;

import android.os.Bundle;
import android.view.MotionEvent;

import apwidgets.APButton;
import apwidgets.APMediaPlayer;
import apwidgets.APToggleButton;
import apwidgets.APWidget;
import apwidgets.APWidgetContainer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import ketai.sensors.KetaiLocation;
import ketai.sensors.KetaiSensor;
import ketai.ui.KetaiGesture;
import ketai.ui.KetaiVibrate;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

/**
 * draw, onAccelerometerEvent and the gesture callbacks are synchronized on this instance, so the
 * averaging never interleaves with a frame that reads ax, ay and az.
 */
public class AccMeter extends PApplet {

KetaiGesture gesture;
KetaiSensor sensor;
KetaiVibrate vibra;

APWidgetContainer widgetContainer; //create new container for widgets
APButton button1; //"Calibrate" button
APButton button2; //"Reset Max" button
APToggleButton toggleButton;
APMediaPlayer player;     //create new APMediaPlayer object

PFont Arial48;


PImage img;

PImage logo;
PImage bg;
PImage Dot;
PImage slider;
PImage knob;
PImage buttons;
PImage buttons2;
PImage buttons3;
PImage plotBg;

PImage meLogo;
String now_1;
KetaiLocation location;
/**
 * Offsets added to the averaged readings; Calibrate sets them to the negated readings so the
 * current tilt reads zero, and setup restores them from settings.txt.
 */
float AxOffset = 0;
float AzOffset = 0;
float AyOffset = 0;
/**
 * ax, ay and az hold the smoothed, truncated values; the Corr variants add the offsets and, in
 * draw, are clamped to ±maxG*9.8 m/s².
 */
float ax, az, ay, axCorr, azCorr, ayCorr, aVector, sliderPos;
/**
 * Peaks since the last Reset Max: axMaxL and azMaxD only go down from 0, and axMaxR and azMaxU
 * only go up from 0.
 */
float axMaxL = 0;
float axMaxR = 0;
float azMaxU = 0;
float azMaxD = 0;
float axCorrLast, azCorrLast;

/**
 * Moving-average window: 15 samples at low sensitivity and 1 at high; it must not exceed 15, the
 * fixed length of AX, AZ and AY.
 */
int N = 15;
/**
 * Full scale in g: the gauge edge, 145 px from the centre, and the plot half-height both stand for
 * this value; mousePressed toggles it between 0.6 and 0.9.
 */
float maxG = 0.6f;
/**
 * Double tap cycles logoIndex through 0..numLogos inclusive, which is 31 images.
 */
int numLogos = 30;
int logoIndex = 0;
String brightness;
boolean sensH = false;
boolean plot = false;
/**
 * Latched once the matching corrected axis reaches its clamp; they keep the yellow end bar in
 * place of the peak line until Reset Max clears them.
 */
boolean axOverR = false;
boolean axOverL = false;
boolean azOverU = false;
boolean azOverD = false;

float[] AX = new float[N];
float[] AZ = new float[N];
float[] AY = new float[N];

float Alpha;
float Sumx;
float Sumz;
float Sumy;
float timer;
float Sf = 1;  //scaling factor.
/**
 * Alpha, 0-255, for the tinted background images; it also picks the text colour (green below 120)
 * and adds outlines below 40.
 */
int brightBackground = 128;

boolean trialVersion = false;
float trialTime = 10000;        //trial time in Milliseconds
boolean exitFlag = false;

// for PLOTING
int valsVector[];
/**
 * Plot histories of pixel y values, one per x pixel, with the oldest at index 0; entries stay 0
 * until filled.
 */
int valsZ[];
int bckgnd = color(0);
int unitColor = color(255, 255, 255);
int dataColor = color(250, 150, 0);
int dataColor2 = color(200, 200, 255);
int gridColor = color(0, 220, 0);
int subgridColor = color(80, 80, 80);
int unitTextSize = 20;
int logWidth = 600;
int logHeight = 230;
int offSet = 10;
int logPosX = 100;
int logPosY = 30;
/**
 * unitMaxY holds -maxG and labels the top grid line; unitMinY holds +maxG and labels the bottom;
 * mousePressed keeps both in step with maxG.
 */
float unitMaxY = -0.6f;
float unitMinY = 0.6f;
int nUnitY = 6;
float unitMaxX  = -60f;
float unitMinX  = 0;
int nUnitX  = 6;
int frames = 20;
/**
 * Minimum ms between plot samples; plotData appends only when more than this has passed since
 * millis_1.
 */
int timer1 = 50;
int millis_1;
/**
 * Set while a press or long press is active; brightnessAdjust follows the finger only while this
 * is set and brightness is "background".
 */
boolean mousePre = false;
boolean flag;
boolean plotVector = true;
boolean plotZ = true;

public void setup() {
  gesture = new KetaiGesture(this);       // KetaiGesture object
  sensor = new KetaiSensor(this);
  sensor.start();
  vibra = new KetaiVibrate(this);
  // At 20 fps draw runs about every 50 ms, the same span as timer1.
  frameRate(frames);
  orientation(LANDSCAPE);

  //Vector+Z
  valsVector = new int[logWidth];
  valsZ = new int[logWidth];

  // Uses the smaller of the two ratios so the 800x480 design fits the screen, e.g. 1280x720 gives
  // SW 1.6 and SH 1.5, so Sf = 1.5; scale() here does not carry into draw, but Sf is kept for
  // touch and widget coordinates.
  float H = displayHeight;
  float W = displayWidth;
  float SH = H / 480f;
  float SW = W / 800f;
  if (SH > SW) {
    scale(SW, SW);    // scale 480 x 800 to displayHeight x displayWidth
    Sf = SW;
  } else {
    scale(SH, SH);    // scale 480 x 800 to displayHeight x displayWidth
    Sf = SH;
  }


  background(0);

  // *******************************  Readin A set  ******************************
  if (new File(sketchPath("settings.txt")).exists()) 
  {
    // Lines are read in the order exit writes them: logo index, three offsets, slider position,
    // brightness; a file with fewer than six lines makes this indexing throw.
    String [] settings = loadStrings("settings.txt");
    logoIndex       = parseInt( settings[0] );
    AxOffset        = parseFloat( settings[1] );
    AzOffset        = parseFloat( settings[2] );
    AyOffset        = parseFloat( settings[3] );
    sliderPos       = parseFloat( settings[4] );
    brightBackground= parseInt(   settings[5] );
  } else 
  {
    println("File  set (settings.txt) does not exist");
  }
  background(0);
  // **************************** Readin Logo and image  *******************************************    

  String imageName= "logo" + logoIndex + ".png";
  logo   = loadImage(imageName);       // Loading Orginal Logo 
  bg     = loadImage("BackgroundPlastic800x480.png");       // Background Image
  buttons= loadImage("buttons.png");
  buttons2= loadImage("buttons2.png");
  buttons3= loadImage("buttons3.png");
  plotBg = loadImage("plotBg.png");                          // Background Image for data plot onscreen.
  Dot    = loadImage("GreenDot.png");                        // center Dot
  slider = loadImage("slider.png");
  knob   = loadImage("knob.png");                            //  sliding knob for brightness control
  meLogo = loadImage("meLogo.png");
  ellipseMode(CENTER);
  textAlign(LEFT, TOP);
  Arial48 = createFont("arial.ttf", 48 );                    // FONT loading
  textFont(Arial48);
  // Widget buttons sit in real screen pixels, outside Processing's scale(), so design coordinates
  // are multiplied by Sf and truncated to int.
  float  Butt1PosX = 480.0f * Sf;
  float Butt1SizeX = 140.0f * Sf;
  int   B1Px =  (int)  Butt1PosX;               // Button1 position
  int   B1Sx =  (int)  Butt1SizeX;        //  "      "      size
  float Butt1PosY = 362.0f * Sf;
  float Butt1SizeY =  60.0f * Sf;
  int   B1Py =  (int)  Butt1PosY;        // "
  int   B1Sy =  (int)  Butt1SizeY;        // "
  float  Butt2PosX =  630.0f * Sf; 
  float Butt2SizeX =  140.0f * Sf; 
  int   B2Px = (int)  Butt2PosX;        // Button2 position
  int   B2Sx = (int)  Butt2SizeX;        //  "     "      size 
  float  Butt2PosY = 362.0f * Sf; 
  float Butt2SizeY =  60.0f * Sf; 
  int   B2Py = (int)  Butt2PosY;        // "  
  int   B2Sy = (int)  Butt2SizeY;        // "      
  // widgetContainer
  widgetContainer = new APWidgetContainer(this); //create new container for widgets
  button1 = new APButton(B1Px, B1Py, B1Sx, B1Sy, "Calibrate"); //create the calibrate button
  button2 = new APButton(B2Px, B2Py, B2Sx, B2Sy, "Reset Max"); //create the reset max button
  widgetContainer.addWidget(button1);
  widgetContainer.addWidget(button2);
}

public int sketchWidth() {
  return displayWidth;
}
public int sketchHeight() {
  return displayHeight;
}
/**
 * P3D supports the texture() and UV vertex calls that draw the logo.
 */
public String sketchRenderer() {
  return P3D;
}

/**
 * Each frame either draws the gauge or, when plot is true, hands over to plotScreen; both
 * recompute the corrected values from the latest ax, ay and az.
 */
public synchronized void draw()
{
  if (plot == false) 
  {

    // Processing resets the transform every frame, so the design-space scale is applied again
    // here.
    float H = displayHeight;
    float W = displayWidth;
    float SH = H/480f;
    float SW = W/800f;
    if (SH > SW) {
      scale(SW, SW);    // scale 480 x 800 to displayHeight x displayWidth
    } else {
      scale(SH, SH);    // scale 480 x 800 to displayHeight x displayWidth
    }

    background(0);
    //**************************Displaying info on screen********************************************
    textAlign(LEFT, TOP);
    textFont(Arial48, 48);
    fill(0, 180, 0);

    // Tilt compensation for z: Alpha is the angle whose sine is the z offset in g, and dividing by
    // cos(Alpha) enlarges the reading; AzOffset -4.9 gives -30 degrees and a factor of about
    // 1.155. asin returns NaN when |AzOffset| exceeds 9.8.
    Alpha=asin(AzOffset/9.8f);
    axCorr=ax+AxOffset;
    azCorr=(az+AzOffset)/cos(Alpha);
    ayCorr=ay+AyOffset;

    // Clamp each corrected axis to ±maxG*9.8 so the dot and peaks stay on the gauge; with maxG 0.6
    // the limit is 5.88 m/s².
    if (axCorr > maxG*9.8f)
    {
      axCorr= maxG*9.8f;
      strokeWeight(15);
      stroke(255, 255, 0);
      line(445, 230, 445, 250);
    }
    if (axCorr < -maxG*9.8f)
    {
      axCorr= -maxG*9.8f;
      strokeWeight(15);
      stroke(255, 255, 0);
      line(155, 230, 155, 250);
    }

    if (azCorr > maxG*9.8f)
    {
      azCorr= maxG*9.8f;
      strokeWeight(18);
      stroke(255, 255, 0);
      line(290, 385, 310, 385);
    }
    if (azCorr < -maxG*9.8f)
    {
      azCorr= -maxG*9.8f;
      strokeWeight(18);
      stroke(255, 255, 0);
      line(290, 95, 310, 95);
    }

    // Magnitude of x and z in g; this local shadows the field aVector, which only plotScreen
    // updates and plotData samples.
    float aVector=sqrt(axCorr/9.8f*axCorr/9.8f+azCorr/9.8f*azCorr/9.8f);

    noStroke();
    fill(0, 0, 0);                                  // fill(R,G,B) 
    // Black fill of the design area, then rings of radius 50, 100 and 150 around (300,240) with
    // ticks every 50 px on both axes.
    rect(0, 0, 800, 480);
    noFill();
    stroke(0, 120, 0);
    strokeWeight(2);
    smooth(8);
    ellipse(300, 240, 100, 100);
    ellipse(300, 240, 200, 200);
    ellipse(300, 240, 300, 300);
    line(300, 70, 300, 410);
    line(130, 240, 470, 240);
    line(295, 115, 305, 115);
    line(295, 165, 305, 165);
    line(295, 215, 305, 215);
    line(295, 265, 305, 265);
    line(295, 315, 305, 315);
    line(295, 365, 305, 365);
    line(325, 235, 325, 245);
    line(375, 235, 375, 245);
    line(425, 235, 425, 245);
    line(175, 235, 175, 245);
    line(225, 235, 225, 245);
    line(275, 235, 275, 245);

    // CENTER DOT
    pushMatrix();                                // Begin group.
    beginShape();

    // Places the dot image 16 px up and left of the gauge centre; map turns g into pixels, so maxG
    // 0.6 and axCorr 2.94 m/s² (0.3 g) give 72.5 px to the right.
    translate(284, 224);
    if (aVector<=maxG) image(Dot, map(axCorr/9.8f, -maxG, maxG, -145, 145), map(azCorr/9.8f, -maxG, maxG, -145, 145));
    // Red tint shows a magnitude beyond full scale; after per-axis clamping this needs both axes
    // large, e.g. 0.5 g on each gives about 0.71 g.
    if (aVector>maxG)
    {
      tint(255, 0, 0, 255);
      image(Dot, map(axCorr/9.8f, -maxG, maxG, -145, 145), map(azCorr/9.8f, -maxG, maxG, -145, 145));
      noTint();
    }

    endShape();
    popMatrix();                        // Recover previus global transformation system
    // The background image is drawn over the gauge with alpha brightBackground, so the slider sets
    // how much of it covers what was drawn earlier.
    tint(255, 255, 255, brightBackground);
    image(bg, 0, 0);                      // background plastic image
    noTint();
    image(buttons, 0, 0);
    image(buttons3, 0, 0);             // arrows
    textSize(16);
    text("Sens.", 70, 350);
    text("Scale", 70, 397);

    // PUTTING ON SCREEN SETTING INFORMATION
    //
    fill(0, 240, 0);
    text("Scale :" + maxG + " g", 160, 190); 
    if (sensH) text("Sens.:High", 160, 160); else text("Sens.:Low", 160, 160);

    // Dark text on a bright background, green on a dim one.
    if (brightBackground<120) fill(0, 200, 0); else fill(0, 0, 0);
    textSize(30);
    text("G Force", 635, 300);                   // Text for frame

    // Putting on Screen Titles
    //
    textSize(25);
    text("Longitudinal", 485, 132);
    text("Lateral", 655, 132);
    text("m/seg", 485, 162);
    textSize(15);
    text("2", 555, 160);

    // Below 40 the background image is nearly transparent, so the value boxes get outlines
    // instead.
    if (brightBackground<40) {
      noFill();
      stroke(0, 120, 0);
      strokeWeight(2);
      rect(480, 58, 140, 60, 10);               // 1 rectangle
      rect(630, 58, 140, 60, 10);               // 2 rectangle
      rect(600, 190, 170, 100, 10); 
    }

    image(slider, 0, 0);
    // sliderPos shifts the knob horizontally within -130..130, as set by brightnessAdjust.
    image(knob, sliderPos, 0);

    image(meLogo, 0, 0);

    pushMatrix();                                // Begin group.
    beginShape();
    noStroke();
    // Draws the selected logo as a 200x200 textured quad at the design origin, with UVs in image
    // pixels.
    texture(logo);
    vertex(0, 0, 0, 0);
    vertex(200, 0, 200, 0);
    vertex(200, 200, 200, 200);
    vertex(0, 200, 0, 200);
    endShape();

    popMatrix();        // Recover previus global transformation system

    textSize(60);
    // SHOWING VALUES ON SCREEN
    //
    fill(0, 180, 0);
    // axCorr appears under "Lateral" and azCorr under "Longitudinal", each with a sign and one
    // decimal.
    text(nfp(axCorr, 1, 1), 645, 65);

    fill(0, 180, 0);
    text(nfp(azCorr, 1, 1), 495, 65);

    textSize(80);
    fill(0, 180, 0);
    text(nfc(aVector, 2), 606, 210);
    textSize(30);

    // ALL ABOUT X MAX
    //
    println("Flag axOverL is  " + axOverL);
    strokeWeight(3);
    stroke(255, 0, 0);
    // The latches use >=, which the clamped value meets exactly, so any frame at the limit sets
    // them.
    if (axCorr >= maxG*9.8f) axOverR = true;
    if (axCorr <= -maxG*9.8f) axOverL = true;
    // Peaks follow the clamped values, so they never exceed ±maxG*9.8.
    if (axCorr < axMaxL) axMaxL = axCorr;
    fill(180, 0, 0);
    text(nfp(axMaxL, 1, 1), 45, 228);
    if (axCorr > axMaxR) axMaxR=axCorr;
    fill(180, 0, 0);
    text(nfp(axMaxR, 1, 1), 495, 228);
    // The peak line uses the dot's pixel mapping; once latched it is replaced by a thick yellow
    // bar at the gauge edge, 155 or 445 px.
    if (axOverL==false) line(300+map(axMaxL/9.8f, -maxG, maxG, -145, 145), 230, 300+map(axMaxL/9.8f, -maxG, maxG, -145, 145), 250); 
    else {
      strokeWeight(15);
      stroke(255, 255, 0);
      line(155, 230, 155, 250);
    }
    if (axOverR==false) line(300+map(axMaxR/9.8f, -maxG, maxG, -145, 145), 230, 300+map(axMaxR/9.8f, -maxG, maxG, -145, 145), 250); 
    else {
      strokeWeight(15);
      stroke(255, 255, 0);
      line(445, 230, 445, 250);
    }
    // ALL ABOUT Z MAX
    //
    if (azCorr <= -maxG*9.8f) azOverD = true;
    if (azCorr >= maxG*9.8f) azOverU = true;
    if (azCorr > azMaxU) azMaxU=azCorr;
    fill(180, 0, 0);
    text(nfp(azMaxU, 1, 1), 265, 423);
    strokeWeight(3);
    stroke(255, 0, 0);
    if (azOverU==false) line(290, 240+map(azMaxU/9.8f, -maxG, maxG, -145, 145), 310, 240+map(azMaxU/9.8f, -maxG, maxG, -145, 145)); 
    else {
      strokeWeight(18);
      stroke(255, 255, 0);
      line(290, 385, 310, 385);
    }

    if (azCorr < azMaxD) azMaxD=azCorr;
    fill(180, 0, 0);
    text(nfp(azMaxD, 1, 1), 265, 33);
    strokeWeight(3);
    stroke(255, 0, 0);
    if (azOverD==false) line(290, 240+map(azMaxD/9.8f, -maxG, maxG, -145, 145), 310, 240+map(azMaxD/9.8f, -maxG, maxG, -145, 145)); 
    else {
      strokeWeight(18);
      stroke(255, 255, 0);
      line(290, 95, 310, 95);
    }

    // checkMax For Screen Display
    //
    if (aVector<=maxG*9.8f/9.8f) axCorrLast=axCorr; 

    if (aVector<=maxG*9.8f/9.8f) azCorrLast=azCorr;

    // Cleared each gauge frame; onAccelerometerEvent sets it again on the next sample.
    flag = false ;
    // Runs last so the brightness caption draws on top.
    brightnessAdjust() ;                      // method to set up brightness   

    if (trialVersion) trial();              // method for trial period if trialVersion true;

    println("brightness =  " + brightness); 
    println("MouseX =  " + mouseX); 
    println("MouseY =  " + mouseY); 
    println("Sf =  " + Sf) ;
  }

  if (plot==true) plotScreen();            // Plot screen

  //*******************************************************************************************************
}

// SENSOR
//
public synchronized void onAccelerometerEvent(float x, float y, float z)
{
  // Device y feeds ax and device x feeds ay; the averaging below overwrites these raw values
  // before the method returns, and synchronization keeps draw from seeing them.
  ax=y;
  ay=x;
  az=z;

  Sumx = 0;
  Sumz = 0;
  Sumy = 0;

  // shift the buffer...
  for (int i = N-1; i >= 1; i--) 
  {
    AX[i] = AX[i-1];
    AZ[i] = AZ[i-1];
    AY[i] = AY[i-1];
  }

  // and add the newest values up front...
  AX[0] = ax;
  AZ[0] = az;
  AY[0] = ay;

  println("New");

  // Calculate the average
  for (int j = 0; j <= N-1; j++)
  {
    Sumx = Sumx + AX[j];
    Sumz = Sumz + AZ[j];
    Sumy = Sumy + AY[j];
  }

  ax = Sumx / N;
  az = Sumz / N;
  ay = Sumy / N;

  //
  //part to cut decimals behind 2. digit
  //
  ax=ax*100;
  ax=parseInt(ax);
  ax=ax/100;

  az=az*100;
  az=parseInt(az);
  az=az/100;   

  ay=ay*100;
  ay=parseInt(ay);
  ay=ay/100;    

  //***************** Changing values sign to recognize intuitive way **************
  ax=ax;
  // z is negated here, and Calibrate and draw work on the negated value.
  az=-az;

  flag = true ;                   // flag for ploting
}

public void onClickWidget(APWidget widget)
{

  if (widget == button2) 
  {      
    // Reset Max zeros the peaks and clears the latches, so the markers return to the live mapping.
    axMaxL=0;
    axMaxR=0;
    azMaxU=0;
    azMaxD=0;
    axOverR = false;
    axOverL = false;
    azOverU = false;
    azOverD = false;
  }

  if (widget == button1) 
  {    
    // Calibrate stores the negated current averages, so the corrected values read 0 in the present
    // orientation; the new z offset also changes Alpha on the next frame.
    AxOffset= -ax;
    AzOffset= -az;
    AyOffset= -ay; 

    // number to be saved into file must be converted into Strings   
    String[] inilist = split(str(AxOffset)+" "+ str(AzOffset), ' ');
    println("going to save >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    saveStrings("OffsetIniFile.txt", inilist);
  }
}
/* code under will be executed at the event of a double tab, and additionally the information about the event will be stored in the given arguments */
public synchronized void onDoubleTap(float xc, float yc) {

  // Only on the gauge screen, and only in the bottom-left 120x60 design corner, converted to
  // screen pixels with Sf.
  if (  (plot==false ) && ((xc <=120*Sf) && (yc >=420*Sf)))
  {

    logoIndex++;
    // Wraps after numLogos: index 30 becomes 31, fails the check, and resets to 0.
    if (logoIndex>numLogos)
    {
      logoIndex=0;
    }
    logo   = loadImage("logo" + logoIndex + ".png");       // Loading Orginal Logo 
    vibra.vibrate(200); 

    // Saved on its own to logoIniFile.txt; exit also saves logoIndex in settings.txt.
    String [] inilogo = split( str(logoIndex), ' ');      // Change number into String before to save
    println("going to save LOGO   >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+logoIndex);
    saveStrings("logoIniFile.txt", inilogo);              // save NEW Logo number
  }
}
/**
 * Both need the event: super keeps Processing's mouse state current, and KetaiGesture raises
 * onDoubleTap and onLongPress from it.
 */
public boolean surfaceTouchEvent(MotionEvent event) {
  //call to keep mouseX and mouseY constants updated
  super.surfaceTouchEvent(event);
  //forward event to class for processing
  return gesture.surfaceTouchEvent(event);

}

public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState); 
  // Keeps the display awake while the sketch runs.
  getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
}  

/**
 * A long press in the bottom-right design area (x 400-800, y 400-480) also starts brightness
 * adjustment, a larger target than the knob.
 */
public void onLongPress(float x, float y) {
  println("---------------------------------------------going to set brightness--------------");
  if ((x > Sf*400) && (x < 800*Sf) && (y > Sf*400) && (y < 480*Sf) )
  {
    mousePre = true;
    brightness = "background";
    vibra.vibrate(100);
    println("brightness =  " + brightness) ;
  }
}

/**
 * Lifting the finger ends any brightness drag.
 */
public void mouseReleased() 
{
  mousePre = false;
  brightness = "";
}

/**
 * Hit regions are design units times Sf; after a hit mouseY is set to 0, so later regions in this
 * call fail their lower y bound, e.g. a press at design (100,432) lies in both the scale and
 * screen-switch boxes but only toggles the scale.
 */
public void mousePressed()
{   
  // Dragging slider
  //
  if ((mouseX > (sliderPos+623 - 30)* Sf) && (mouseX < (sliderPos+623 + 30)* Sf) && (mouseY > 420 * Sf) && (mouseY < 480 * Sf) )
  {
    mousePre = true ;
    brightness = "background";
    vibra.vibrate(50);
    mouseY = 0;
  }
  //  switching ON-Off sensibility
  //
  if((mouseX>25 *Sf) && (mouseX<125 * Sf) && (mouseY>330 * Sf) && (mouseY<375 *Sf)) 
  { 
    mousePre = true;

    if (sensH)        {
      sensH = false;
      N = 15;
    } 
    else {
      sensH = true;
      N = 1;
    } 
    vibra.vibrate(50);
    mouseY=0;
  }

  // switching ON-Off Max scale
  //
  if((mouseX>25*Sf) && (mouseX<125*Sf) && (mouseY>390*Sf) && (mouseY<435*Sf))
  { 
    mousePre = true;
    // Exact float comparison holds because maxG only ever takes the literals 0.6f and 0.9f.
    if (maxG == 0.6f)
    {
      maxG = 0.9f;
      // Plot limits follow maxG so plot clamping and labels match the new scale.
      unitMaxY = -maxG;
      unitMinY = maxG;
    } 
    else 
    {
      maxG = 0.6f;
      unitMaxY = -maxG;
      unitMinY = maxG;
    }
    vibra.vibrate(50);
    mouseY=0;
  }
  // switch  ON-Off plotVector
  if((mouseX>390*Sf) && (mouseX<455*Sf) && (mouseY>330*Sf) && (mouseY<375*Sf)) 
  { 
    mousePre = true;

    if (plotVector) 
    {
      plotVector = false;
    } else 
    {
      plotVector = true;
    } 
    vibra.vibrate(50);
    mouseY=0;
  }

  // switch  ON-Off plotZ
  if((mouseX>390*Sf) && (mouseX<455*Sf) && (mouseY>390*Sf) && (mouseY<435*Sf))
  { 
    mousePre = true;

    if (plotZ) 
    {
      plotZ = false;
    } else 
    {
      plotZ = true;
    } 
    vibra.vibrate(50);
    mouseY=0;
  }
  // switch between gauge screen and plot screen
  if((mouseX>60*Sf) && (mouseX<125*Sf) && (mouseY>430*Sf) && (mouseY<465*Sf))
  { 
    // Switches between gauge and plot screens; unlike the other regions it leaves mousePre
    // unchanged.
    plot = (plot)? false : true;
    vibra.vibrate(50);
    mouseY=0;
  }
}

/**
 * Runs every frame from both screens; during a brightness drag it maps finger x to 0-255 and moves
 * the knob.
 */
public synchronized void brightnessAdjust() 
{
  // == compares references; it matches because brightness is only ever assigned the interned
  // literal "background", while a string built at runtime would not match.
  if (brightness == "background" &&  mousePre)     {
    textSize(25);
    fill(255);

    // Design x 485..765 spans 0..255: x 625 gives 127, whose knob position map(127,0,255,-130,130)
    // is about -0.5; the clamps cover a finger outside the track.
    brightBackground = (int)(map( (mouseX/Sf), 485, 765, 0, 255));
    if (brightBackground <=0) brightBackground=0;
    if (brightBackground >=255) brightBackground=255;

    sliderPos = map(brightBackground, 0, 255, -130, 130);
    // The caption shows brightness on a 0-10 scale, truncated, so 127 shows 4; its position
    // depends on the active screen.
    if (brightBackground <=255 && plot) text("Brightness  " + (int)(map( (brightBackground), 0, 255, 0, 10)), 400, 50);
    if (brightBackground <=255 && plot==false) text("Brightness  " + (int)(map( (brightBackground), 0, 255, 0, 10)), 560, 20);
  }
}


/**
 * Busy-waits on millis() for ms milliseconds, blocking the calling thread; called from draw it
 * would stall rendering for that long.
 */
public void smartDelay(long ms)
{
  long start = millis();
  while (millis() - start < ms);
}

/**
 * Saves the six settings in the order setup reads them, then hands over to Processing's exit.
 */
public void exit()
{

  String ini=str(logoIndex)+" "+ str(AxOffset)      // Config line of values to upload
    +" "+ str(AzOffset)
      +" "+ str(AyOffset)
         +" "+ str(sliderPos)
            +" "+ str(brightBackground);

  // Float strings never contain a space, so the split always gives six lines.
  String[] inilist = split(ini, ' ');
  println("going to save >>>>>> " + ini );
  // Skipped in trial mode, so trial runs never save calibration or brightness.
  if (!trialVersion) saveStrings("settings.txt", inilist);
  println("exiting");
  super.exit();
}

//*******************************************************************
//******************************* PLOTSCREEN *************************
//******************************************************************* 

public synchronized void plotScreen() 
{
  float H = displayHeight;
  float W = displayWidth;
  float SH = H / 480f;
  float SW = W / 800f;
  if (SH > SW) {
    scale(SW, SW); // scale 480 x 800 to displayHeight x displayWidth
  } 
  else {
    scale(SH, SH); // scale 480 x 800 to displayHeight x displayWidth
  }

  background(0);
  displayGrids();
  displayScales();

  textFont(Arial48, 48);
  fill(0, 180, 0);

  Alpha = asin(AzOffset / 9.8f);
  axCorr = ax + AxOffset;
  azCorr = (az + AzOffset) / cos(Alpha);
  ayCorr = ay + AyOffset;
  // Unlike the gauge, this magnitude includes the y axis and is stored in the field plotData
  // samples; nothing clamps it here, so plotData clamps it before plotting.
  aVector = sqrt(axCorr / 9.8f * axCorr / 9.8f + azCorr / 9.8f
    * azCorr / 9.8f + ayCorr / 9.8f * ayCorr / 9.8f);

  tint(255, 255, 255, brightBackground);

  image(plotBg, 0, 0); // background plastic image
  noTint();
  image(buttons, 0, 0);
  image(buttons2, 0, 0);
  image(buttons3, 0, 0); // arrows

  // putting on screen
  textAlign(LEFT, TOP);

  textSize(16);

  // PUTTING ON SCREEN SETTING INFORMATION
  //
  fill(dataColor);
  text("Vector", 400, 350);
  fill(dataColor2);
  text("Accel.", 400, 397);

  fill(0,0,0);
  textSize(16);
  text("Sens.", 70, 350);
  text("Scale", 70, 397);

  fill(0, 240, 0);
  text("Scale :" + maxG + " g", 160, 190);
  if (sensH) text("Sens.:High", 160, 160); else text("Sens.:Low", 160, 160);

  if (brightBackground < 120) fill(0, 200, 0);
  else fill(0, 0, 0);
  textSize(30);
  text("G Force", 190, 440); // Text for frame


  if (brightBackground < 40) {
    noFill();
    stroke(0, 120, 0);
    strokeWeight(2);
    rect(160, 340, 198, 80, 10); 
  }

  image(slider, 0, 0);
  image(knob, sliderPos, 0);

  image(meLogo, 0, 0);

  textSize(80);
  textAlign(LEFT, CENTER);
  fill(0, 180, 0);
  text(nfc(aVector, 2), 170, 380);

  fill(bckgnd);
  stroke(bckgnd);

  // Display timer
  fill(unitColor);
  // Fill is set first because displayTimer's text uses the current fill.
  displayTimer();
  // Display data
  plotData();

  println(frameRate);

  brightnessAdjust();
} // end plotScreen

// Subroutine to display grids
public synchronized void displayGrids()
{
  // Draw grids
  stroke(subgridColor);
  strokeWeight(1);
  // Minor grid: 5 columns and 2 rows per unit, with integer division, so minor x lines fall every
  // 600/30 = 20 px from 100, and the first minor y line at 30 + 38/2 = 49.
  int subgridsX = 5;
  int subgridsY = 2;
  for (int j = 1; j <= nUnitX*subgridsX-1; j++) { // Grids:y
    line(logPosX+logWidth*j/nUnitX/subgridsX, logPosY, logPosX+logWidth*j/nUnitX/subgridsX,
    logPosY+logHeight);
  }
  for (int i = 1; i <= nUnitY*subgridsY-1; i++) { // Grids:x
    line(logPosX, logPosY+logHeight*i/nUnitY/subgridsY, logPosX+logWidth,
    logPosY+logHeight*i/nUnitY/subgridsY);
    println("k = " + i);
  }
  line(logPosX, logPosY+logHeight*2/nUnitY/subgridsY, logPosX+logWidth,
  logPosY+logHeight*2/nUnitY/subgridsY);
  stroke(gridColor);
  strokeWeight(1);

  // Major lines are drawn after the minor ones so green covers grey where they meet; rows fall at
  // 230*j/6 in integers, e.g. 38 and 76.
  for (int j = 0; j <= nUnitY; j++) { // Main grids:y
    line(logPosX, logPosY+logHeight*j/nUnitY, logPosX+logWidth,
    logPosY+logHeight*j/nUnitY);
  }
  for (int i = 0; i <= nUnitX; i++) { // Main grids:x
    line(logPosX+logWidth*i/nUnitX, logPosY, logPosX+logWidth*i/nUnitX,
    logPosY+logHeight);
  }
} // End Method
// Subroutine to display scales
public void displayScales() {

  // Display units
  fill(unitColor);
  textSize(unitTextSize);
  // Display scales
  float stepY =(unitMaxY-unitMinY)/nUnitY;
  // stepX is -10, giving labels -60, -50 ... 0 from left to right.
  float stepX =(unitMaxX-unitMinX)/nUnitX;
  for (int j = 0; j <= nUnitY; j++) { // Scales:y
    textAlign(LEFT, CENTER);
    text(nf(unitMaxY-j*stepY, 1, 2), logPosX+logWidth+unitTextSize,
    logPosY+logHeight*j/nUnitY);
  }

  for (int j = 0; j <= nUnitX; j++) { // Scales:x
    textAlign(CENTER, CENTER);
    text(nf(unitMaxX-j*stepX, 1, 1), logPosX+logWidth*j/nUnitX,
    logPosY+logHeight+0.8f*unitTextSize);
  }
}

/**
 * Draws both traces every frame but appends a sample only when more than timer1 ms have passed
 * since millis_1, so the traces scroll at the sample rate, not the frame rate.
 */
public void plotData() 
{
  if (plotVector)
  {
    stroke(dataColor);
    strokeWeight(2);
    for (int i = 0; i < valsVector.length-1; i++) 
    {
      // Slots hold pixel y values and unfilled ones are 0; comparing with unitMinY (0.6 or 0.9)
      // skips those zeros, since filled slots are at least logPosY.
      if (valsVector[i] >= unitMinY) 
      {
        // x runs from logPosX - offSet, 90, to 689, one pixel per sample.
        line(logPosX+i-offSet, valsVector[i], i+1+logPosX-offSet,
        valsVector[i+1]);
      }
    }
  }
  if (plotZ)
  {
    stroke(dataColor2);
    strokeWeight(2);

    for (int i = 0; i < valsZ.length-1; i++) 
    {
      if (valsZ[i] >= unitMinY) 
      {
        line(logPosX+i-offSet, valsZ[i], i+1+logPosX-offSet,
        valsZ[i+1]);
      }
    }
  }

  if (timer1 < millis()-millis_1 ) {

    println("time = " + (millis()-millis_1));

    // Shifts left to drop the oldest sample and free the last slot.
    for (int i = 0; i < valsVector.length-1; i++) 
    {
      valsVector[i] = valsVector[i+1];
    }

    println("ax in plot = " + az);
    // Clamp to ±maxG, then scale by 115 px per maxG: maxG 0.6 and aVector 0.3 give 57 px and a y
    // of 30 + 115 + 57 = 202, while zero sits on the middle line at 145.
    float AVecg=aVector;
    if (AVecg < unitMaxY) AVecg = unitMaxY;
    if (AVecg > unitMinY) AVecg = unitMinY;
    int valueY = (int)((logHeight/2) / maxG * AVecg);
    valsVector[valsVector.length-1] = logPosY + (logHeight/2) + valueY;

    //Plotiando Valores de  az
    for (int i = 0; i < valsZ.length-1; i++) 
    {
      valsZ[i] = valsZ[i+1];
    }

    println("ax in plot = " + az);
    // Same mapping for corrected z in g; azCorr is not clamped on this screen, so this clamp keeps
    // the trace inside the grid.
    float AZg=azCorr/9.8f;
    if (AZg < unitMaxY) AZg = unitMaxY;
    if (AZg > unitMinY) AZg = unitMinY;
    int valueY1 = (int)((logHeight/2) / maxG * AZg);
    valsZ[valsZ.length-1] = logPosY + (logHeight/2) + valueY1;
    // Restarting the interval here sets when the next sample is taken.
    millis_1=millis();
  }
}

/**
 * Draws the z trace and appends the current z sample in one step with no timing gate, so each call
 * scrolls the trace by one pixel.
 */
public void plotZData() 
{
  stroke(dataColor2);
  strokeWeight(2);
  for (int i = 0; i < valsZ.length-1; i++) {
    if (valsZ[i] >= unitMinY) 
    {
      line(logPosX+i-offSet, valsZ[i], i+1+logPosX-offSet,
      valsZ[i+1]);
    }
  }
  println("time = " + (millis()-millis_1));

  for (int i = 0; i < valsZ.length-1; i++) 
  {
    valsZ[i] = valsZ[i+1];
  }

  println("ax in plot = " + az);
  float AZg=azCorr/9.8f;
  if (AZg < unitMaxY) AZg = unitMaxY;
  if (AZg > unitMinY) AZg = unitMinY;
  int valueY = (int)((logHeight/2) / maxG * AZg);
  valsZ[valsZ.length-1] = logPosY + (logHeight/2) + valueY;
}

public void displayTimer() {
  // Formats the current wall-clock time as HH:mm:ss and places it under the plot's right end at
  // design (700, 300).
  DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
  Date date = new Date();
  String now = dateFormat.format(date);
  textSize(unitTextSize);
  textAlign(LEFT, CENTER);
  // Display time
  text(now, logPosX+logWidth, logPosY+logHeight+unitTextSize*2);
}

/**
 * Shows a "Trial" caption; once more than trialTime ms have passed since timer it adds a dialog
 * with a button area, and 10000 ms later calls exit(). timer keeps its default 0 in this class, so
 * both spans count from sketch start.
 */
public void trial() 
{
  fill(0, 200, 0);
  textSize(120);
  strokeWeight(8);
  text("Trial", 80, 260);
  if ( millis() - timer > trialTime) 
  {
    textAlign(LEFT, BOTTOM);
    textSize(30);
    strokeWeight(2);
    fill(80, 150, 200, 220);
    stroke(0, 0, 0);
    rect(50, 50, 700, 280, 50);          // main rectangle

    fill(230, 220, 190, 240);
    stroke(0, 0, 0);
    rect(300, 250, 400, 60, 20);          // Rectangle button

    fill(0);
    text("Sorry, Trial version works for only 2 minutes\n  Please buy the PRO Version",  120, 200);
    fill(120, 80, 15);
        text("Take me to the store ....",  320, 300);
        textAlign(LEFT, TOP);

    // A press in the dialog button area, scaled by Sf, opens a link and sets exitFlag.
    if ((mouseX > 300*Sf) && (mouseX < 700*Sf) && (mouseY > 240*Sf) && (mouseY < 320*Sf) ) 
    {
      link("http://play.google.com/store/apps/details?id=processing.test.incmeter&feature=search_result#?t=W251bGwsMSwxLDEsInByb2Nlc3NpbmcudGVzdC5pbmNtZXRlciJd", "_new");
      exitFlag = true;
    }



    if ( millis() - timer > (trialTime + 10000)) 
    {
      // exit() skips saving settings while trialVersion is set.
      exit();
    }
  }
}
}
