/*
 * A fixed array of Emojicon objects, built once when the class loads, each from a single Unicode
 * code point.
 */
package com.ixlefen.keyboard.emoji;

public class Food {
    /**
     * Items stay in literal order, so moving a line changes its index. Every entry except one is
     * above 0xFFFF; for example, 0x1F34F = 127823 > 65535, which cannot fit in a char, so those go
     * through fromCodePoint. The single fromChar entry, 0x2615, fits in 16 bits, so the char cast
     * keeps its value.
     */
    public static final Emojicon[] DATA={
        Emojicon.fromCodePoint( 0x1F34F ),
        Emojicon.fromCodePoint( 0x1F34E ),
        Emojicon.fromCodePoint( 0x1F350 ),
        Emojicon.fromCodePoint( 0x1F34A ),
        Emojicon.fromCodePoint( 0x1F34B ),
        Emojicon.fromCodePoint( 0x1F34C ),
        Emojicon.fromCodePoint( 0x1F349 ),
        Emojicon.fromCodePoint( 0x1F347 ),
        Emojicon.fromCodePoint( 0x1F353 ),
        Emojicon.fromCodePoint( 0x1F348 ),
        Emojicon.fromCodePoint( 0x1F352 ),
        Emojicon.fromCodePoint( 0x1F351 ),
        Emojicon.fromCodePoint( 0x1F34D ),
        Emojicon.fromCodePoint( 0x1F345 ),
        Emojicon.fromCodePoint( 0x1F346 ),
        Emojicon.fromCodePoint( 0x1F33D ),
        Emojicon.fromCodePoint( 0x1F360 ),
        Emojicon.fromCodePoint( 0x1F36F ),
        Emojicon.fromCodePoint( 0x1F35E ),
        Emojicon.fromCodePoint( 0x1F357 ),
        Emojicon.fromCodePoint( 0x1F356 ),
        Emojicon.fromCodePoint( 0x1F364 ),
        Emojicon.fromCodePoint( 0x1F373 ),
        Emojicon.fromCodePoint( 0x1F354 ),
        Emojicon.fromCodePoint( 0x1F35F ),
        Emojicon.fromCodePoint( 0x1F355 ),
        Emojicon.fromCodePoint( 0x1F35D ),
        Emojicon.fromCodePoint( 0x1F35C ),
        Emojicon.fromCodePoint( 0x1F372 ),
        Emojicon.fromCodePoint( 0x1F365 ),
        Emojicon.fromCodePoint( 0x1F363 ),
        Emojicon.fromCodePoint( 0x1F371 ),
        Emojicon.fromCodePoint( 0x1F35B ),
        Emojicon.fromCodePoint( 0x1F359 ),
        Emojicon.fromCodePoint( 0x1F35A ),
        Emojicon.fromCodePoint( 0x1F358 ),
        Emojicon.fromCodePoint( 0x1F362 ),
        Emojicon.fromCodePoint( 0x1F361 ),
        Emojicon.fromCodePoint( 0x1F367 ),
        Emojicon.fromCodePoint( 0x1F368 ),
        Emojicon.fromCodePoint( 0x1F366 ),
        Emojicon.fromCodePoint( 0x1F370 ),
        Emojicon.fromCodePoint( 0x1F382 ),
        Emojicon.fromCodePoint( 0x1F36E ),
        Emojicon.fromCodePoint( 0x1F36C ),
        Emojicon.fromCodePoint( 0x1F36D ),
        Emojicon.fromCodePoint( 0x1F36B ),
        Emojicon.fromCodePoint( 0x1F369 ),
        Emojicon.fromCodePoint( 0x1F36A ),
        Emojicon.fromCodePoint( 0x1F37A ),
        Emojicon.fromCodePoint( 0x1F37B ),
        Emojicon.fromCodePoint( 0x1F377 ),
        Emojicon.fromCodePoint( 0x1F378 ),
        Emojicon.fromCodePoint( 0x1F379 ),
        Emojicon.fromCodePoint( 0x1F376 ),
        Emojicon.fromCodePoint( 0x1F375 ),
        Emojicon.fromChar((char) 0x2615),
        Emojicon.fromCodePoint( 0x1F37C ),
        Emojicon.fromCodePoint( 0x1F374 )
    };
}
