/*
 * Holds two JavaScript templates that each define a setMask function. The function covers the page
 * body with an absolutely positioned canvas and fills it with a repeating diagonal watermark tile.
 * jsText draws the tile from text, and jsImg draws it from an image loaded by URL. The two
 * constant names appear in the scripts as literal tokens. Replacing those tokens with real content
 * and a number is what sets the watermark and its opacity.
 */
package com.zxy.studentapp.business.epub.util;

public class JsText {

    /**
     * Token placed as the canvas globalAlpha, so its replacement must be a number, normally
     * between 0 and 1.
     */
    public static final String WATER_MASK_OPACITY = "WATER_MASK_OPACITY";
    /**
     * Token that sits inside single quotes: as the watermark text in jsText and as the image src
     * in jsImg, so a replacement containing a single quote would end the string early.
     */
    public static final String WATER_MASK_TEXT = "WATER_MASK_TEXT";

    /**
     * The javascript: prefix suits loadUrl; the script only defines setMask, which still has to be
     * called. The tile is square with side body.offsetWidth/2, e.g. a body 800 wide gives a 400 by
     * 400 tile with the text baseline at w/5*3 = 240. The text is drawn after a rotation of -40
     * degrees, and the tile then repeats over the whole body.
     */
    public static String jsText = "javascript: function setMask(){" +
            "           console.log('mask');" +
            "           var body = document.body;" +
            "           var canvas = document.createElement('canvas');" +
            "           body.insertAdjacentElement('beforeend',canvas);" +
            "           canvas.style.position = 'absolute';" +
            "           canvas.style.top = '0px';" +
            "           canvas.style.left = '0px';" +
            "           canvas.style.right = '0px';" +
            "           canvas.style.bottom = '0px';" +
            "           canvas.height = body.offsetHeight;" +
            "           canvas.width = body.offsetWidth;" +
            "           var ctx = canvas.getContext('2d');" +
            "           var w = body.offsetWidth/2;" +
            "           var h = body.offsetWidth/2;" +
            "           var innerCanvas = document.createElement('canvas');" +
            "           innerCanvas.width = w;" +
            "           innerCanvas.height = h;" +
            "           var innerCtx = innerCanvas.getContext('2d');" +
            "           innerCtx.clearRect(0,0,w,h);" +
            "           innerCtx.font='14px 黑体';" +
            "           innerCtx.rotate(-40*Math.PI/180);" +
            "           innerCtx.fillStyle = 'rgba(0,0,0,1)';" +
            "           innerCtx.fillText('" + WATER_MASK_TEXT + "', 0, w/5*3);" +
            "           innerCtx.rotate('40*Math.PI/180');" +
            "           var patten = ctx.createPattern(innerCanvas,'repeat');" +
            "           ctx.globalAlpha = " + WATER_MASK_OPACITY + ";" +
            "           ctx.fillStyle = patten;" +
            "           ctx.fillRect(0, 0,body.offsetWidth,body.offsetHeight);" +
            "        }";

    /**
     * Image fitted to 2/3 of the tile width, keeping its aspect ratio, and centred. With w = 400
     * the box is 266.67, and a 200x100 image (ratio 2, not below 1) becomes 266.67x133.33, drawn
     * at (66.67, 133.33). A 100x200 image instead becomes 133.33x266.67. The tile is rotated -45
     * degrees about its centre (200, 200) first. Drawing happens only in onload, so the overlay
     * stays blank until the image loads, and stays blank if it never loads.
     */
    public static String jsImg = "javascript: function setMask(){" +
            "           console.log('mask');" +
            "           var canvas = document.createElement('canvas');" +
            "           var body = document.body;" +
            "           body.insertAdjacentElement('beforeend',canvas);" +
            "           canvas.style.position = 'absolute';" +
            "           canvas.style.top = '0px';" +
            "           canvas.style.left = '0px';" +
            "           canvas.style.right = '0px';" +
            "           canvas.style.bottom = '0px';" +
            "           canvas.height = body.offsetHeight;" +
            "           canvas.width = body.offsetWidth;" +
            "           console.log('1');" +
            "           var img = new Image();" +
            "           console.log('2');" +
            "           img.src = '" + WATER_MASK_TEXT + "';" +
            "           var ctx = canvas.getContext('2d');" +
            "           console.log('3');" +
            "           img.onload = function(){" +
            "               var w = body.offsetWidth/2;" +
            "               var h = body.offsetWidth/2;" +
            "               var innerCanvas = document.createElement('canvas');" +
            "               innerCanvas.width = w;" +
            "               innerCanvas.height = h;" +
            "               var innerCxt = innerCanvas.getContext('2d');" +
            "               var div_width = w;" +
            "               var old_width = img.width;" +
            "               var old_height = img.height;" +
            "               var new_width = 0;" +
            "               var new_height = 0;" +
            "               if((old_width/old_height)<1.0){" +
            "                  new_height = div_width*2/3;" +
            "                  console.log('new_height');" +
            "                  new_width = div_width*2/3*old_width/old_height;" +
            "               }else{" +
            "                  new_width = div_width*2/3;" +
            "                  console.log('new_width');" +
            "                  new_height = div_width*2/3*old_height/old_width;" +
            "               }" +
            "               innerCxt.translate(w/2, w/2);" +
            "               innerCxt.rotate(-45 * Math.PI / 180);" +
            "               innerCxt.translate(-w / 2, - w / 2);" +
            "               innerCxt.drawImage(img, 0, 0, old_width, old_height, " +
            "(div_width-new_width)/2,(div_width-new_height)/2, new_width, new_height);" +
            "               var patten = ctx.createPattern(innerCanvas,'repeat');" +
            "               ctx.globalAlpha = " + WATER_MASK_OPACITY + ";" +
            "               ctx.fillStyle = patten;" +
            "               ctx.fillRect(0, 0,body.offsetWidth,body.offsetHeight);" +
            "           }" +
            "        }";
}
