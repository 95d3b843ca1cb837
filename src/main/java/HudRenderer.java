/**
 * Draws the heads-up layer of a slot game onto the shared graphics object. It covers a reel board
 * with line markers, win boxes and a sliding bet strip, an 11-cell grid layout, an orbiting-icon
 * phase, and single cells of the history and pay-table lists. drawFrame, drawPanel and drawPhase
 * choose what to draw from Game.mode, Game.screen and SlotMachine.lastState, then call drawBoard
 * or drawGrid. layoutScreen fills the static position fields those draws read, so it has to run
 * after a screen change and before drawing. measureLayout sets Game.widths and rowHeight, which
 * drawSlot uses, and shownBetIndex and slideX keep their values across frames to animate the bet
 * strip.
 */
final class HudRenderer extends Canvas2 {
    /**
     * Scroll offset. drawBoard translates the graphics by its negative, and clips and the score
     * position add it back.
     */
    static int scrollX = 0, scrollY = 0;
    /**
     * Layout values written by layoutScreen and read by the draw methods. shownBetIndex and slideX
     * are the only ones that change from frame to frame.
     */
    private static int panelY = 0, shownBetIndex = 0, baseY, slideX, orbitRadius, seedA, seedB, firstColumnX = 0, targetX, rowY, columnBaseX = 0;
    /**
     * centerX and centerY are the anchor points for the grid collapse, the orbit and the centred
     * images. rowSpacing is both the grid row pitch and the board frame's Y.
     */
    static int rowSpacing = 0, centerX = -1, centerY = -1, stepCounter = 0;

    /**
     * Draws a gradient box centred on posX,posY with a pulsing red outline; width and height are
     * half-sizes. While active or showAnimation is set, the box resizes and no number is drawn.
     * Otherwise value is measured with format flags and drawn centred inside the box.
     */
    private static void drawSelector(
        int posX,
        int posY,
        boolean active,
        boolean showAnimation,
        boolean growing,
        int value,
        boolean vertical
    ) {
        // Default half-sizes, so the box is 66 by 14 when not animating.
        int width = 33;
        int height = 7;
        int masks = 65536;
        if (active || showAnimation) {
            // Grows from 0 to the full 33x7 half-size over animStep 0..8 when active and growing,
            // and shrinks otherwise. For example, step 4 gives 16 by 3.
            width = (active && growing ? Game.animStep : 8 - Game.animStep) * 33 >> 3;
            height = (active && growing ? Game.animStep : 8 - Game.animStep) * 7 >> 3;
        }

        int numberWidth = 0;

        // Format flags are worked out only for a static box, because the number is drawn only
        // then.
        if (!active && !showAnimation) {
            if (value % 100 == 0) {
                masks |= 524288;
            }
            if (value >= 100000) {
                masks |= 262144;
            }
            // The 589824 branch is taken only when value is a multiple of 100, at least 100000 and
            // not above 1000000. It keeps bits 524288 and 65536 and drops 262144. Example: 200000
            // takes it, while 150 only keeps the starting 65536.
            if (
                value > 1000000
                || (masks & 524288) != 524288
                || (masks & 262144) != 262144
            ) {
                masks |= 65536;
            } else {
                masks = 589824;
            }
            // On screen 111 the 0x22 flags are added below a limit: 10000000 when bit 524288 is
            // set, otherwise 100000.
            if (Game.screen == 111) {
                if ((masks & 524288) == 524288) {
                    if (value < 10000000) {
                        masks |= 0x22;
                    }
                } else {
                    if (value < 100000) {
                        masks |= 0x22;
                    }
                }
            }
            // Half the digit width, used both to centre the number at posX - numberWidth and to
            // size the box on screen 111.
            numberWidth = Canvas2.digitsWidth(value, masks) >> 1;
        }

        // On screen 111 this replaces the animated width, so the box never shrinks there. A
        // vertical box takes half the screen width minus 10. Otherwise it is numberWidth + 1, with
        // a minimum of 36; an animating box has numberWidth 0 and gets 36.
        if (Game.screen == 111) {
            width = vertical
                ? (screenWidth >> 1) - 10
                : numberWidth > 36 ? numberWidth + 1 : 36;
        }
		// A growing box at animStep 0 has width 0, so nothing is drawn on that frame.
		if (width <= 0) {
			return;
		}
        fillGradientRect(posX - width, posY - height, width << 1, height << 1,
            0xFDF400, 0xE46D0D);

        // The outline sits one pixel outside the fill on every side.
        int boxWidth = width << 1;
        {
            // Triangle-wave tint amount: (frameTick*4) mod 255, doubled, then folded down above
            // 255. Example: frameTick 40 gives 160, then 320, then 255-65 = 190.
            int c = (Game.frameTick << 2) % 0xFF;
            c <<= 1;
            setTint(0, 0xFF0000, c > 0xFF ? 0xFF - (c - 0xFF) : c);
        }
        graphics.drawRect(
            posX - width - 1,
            posY - height - 1,
            boxWidth + 2,
            (height << 1) + 2
        );

        if (!active && !showAnimation) {
            drawNumber(
                value,
                posX - numberWidth,
                posY - 5 + 1,
                masks,
                20
            );
        }
    }

    /**
     * Draws a handle image whose Y follows SlotMachine.animPhase through the sine table, plus a
     * bar joining it to y 145. It draws only when screen is below 16, or mode is -15 with
     * lastState below 16.
     */
    private static void drawGauge() {
        if (
            Game.screen >= 16
            && (
                Game.mode != -15
                || SlotMachine.lastState >= 16
            )
        ) {
            return;
        }
        // Angles run 0..179. Indices past the table's length reuse it negated, so the table covers
        // the first half of the cycle.
        int newY, iAngle = (SlotMachine.animPhase+9)%180;
        newY = iAngle < sineTable.length ? sineTable[iAngle] : -sineTable[iAngle - sineTable.length];
        // Scales by 35*screenHeight/1024 and then by 1/128. With screenHeight 320 the factor is
        // 10, so a table entry of 128 moves the handle 10 pixels from 145.
        newY *= 35 * screenHeight >> 10;
        newY >>= 7;
        newY += 145;

        graphics.drawImage(images[19], 34, newY, 3);
        graphics.setColor(0xDAA55E);
        // The bar is 4 pixels wide at x 59. Above 145 it runs from newY+4 down to 145; below 145
        // it starts at 145 and is newY-140 tall. Example: newY 130 gives a bar from 134 that is 11
        // tall.
        graphics.fillRect(
            59,
            newY > 145 ? 145 : newY+4,
            4,
            newY > 145 ? newY - 145 + 4 + 1 : 145 - newY - 4
        );
    }

    /**
     * Draws the board layout in translated board space. It draws the gauge, panel and line
     * markers, last win, the 3x3 reel cells, per-line win boxes, the bet strip on screen 1, the
     * three choice buttons on screen 4, and the score. The translate is not undone here, so the
     * score and clip rectangles add the scroll offset back.
     */
    private static void drawBoard() {
        graphics.translate(-scrollX, -scrollY);
        drawGauge();

        graphics.drawImage(images[23], firstColumnX, panelY, 20);

        int ix = firstColumnX, iy = panelY - 1;
        int count = SlotMachine.activeLines;
        // On screen 1 the up and down arrows blink every 16 frames. Up shows only with fewer than
        // 5 active lines and down only with more than 1.
        if (Game.screen == 1) {
            if (count < 5) {
                graphics.drawImage(
                    images[(Game.frameTick % 32 < 16) ? 26 : 25],
                    ix + 5,
                    iy + 54 - 14 - 45,
                    20
                );
            }
            if (count > 1) {
                graphics.drawImage(
                    images[(Game.frameTick % 32 < 16) ? 28 : 27],
                    ix + 11 -6,
                    iy + 54,
                    20
                );
            }
        }
        int wy = iy + 54 - 18;
        // One marker per active line, stacked 9 pixels upward. The first one drawn is the lowest
        // and gets the images[35] overlay centred in its 22-pixel width.
        for (; count > 0; --count) {
            graphics.drawImage(images[24], ix, wy, 20);

            if (count == SlotMachine.activeLines) {
                graphics.drawImage(
                    images[35],
                    ix + (22 - images[35].getWidth()) / 2,
                    wy + 18 - images[35].getHeight(),
                    20
                );
            }

            wy -= 9;
        }

        // After the loop wy is 9*activeLines above its start, so wy+9 is the top marker. Example:
        // 3 lines put markers at iy+36, +27 and +18, and lastWin centred at ix+11, iy+18.
        drawNumber(
            SlotMachine.lastWin,
            ix + 11,
            wy + 9,
            0xD0000,
            17
        );

        {
            int nx = -1, ny = -1;
            // Each reels entry holds a symbol and a state. State -2 skips the cell, 8 or more
            // draws the symbol still, and lower values draw a spinning strip. Cell i sits in
            // column i%3, and i/3 = 0 is the bottom row at y 184.
            for (int i = 0; i < 9; i++) {
                if (SlotMachine.reels[i][1] == -2) {
                    continue;
                }
                nx = 81+ (i % 3) * 49;
                ny = 80 + (3 - (i / 3) - 1) * 52;

                if (SlotMachine.reels[i][1] >= 8) {
                    graphics.drawImage(
                        images[SlotMachine.reels[i][0]],
                        nx,
                        ny,
                        20
                    );
                } else {
                    // For states 3..7 the symbol slides through the cell, so drawing is clipped to
                    // the 48x48 cell.
                    if (SlotMachine.reels[i][1] >= 3) {
                        graphics.setClip(
                            nx,
                            ny,
                            48,
                            48
                        );
                    }
                    // Three 16-pixel strip frames are drawn downward, taking images 14..16 in
                    // falling order and wrapping below 14 to 16. Example: state 1 draws 14, 16,
                    // 15. For states 3 and up, the first pass draws the symbol offset by
                    // 16*(state-2)-48 instead: -32 at state 3, 0 at state 5.
                    int skip = 0, k = 0, c = SlotMachine.reels[i][1] + 14;
                    for (; ; ++k) {
                        if (k == 0 && SlotMachine.reels[i][1] >= 3) {
                            c = SlotMachine.reels[i][0];
                            ny -= 48 - 16 * (SlotMachine.reels[i][1] - 3 + 1);
                        } else {
                            --c;
                            c = c < 14 ? 16 : c;
                            if (k != 0) {
                                ny += 16;
                            }
                        }
                        graphics.drawImage(images[c], nx, ny, 20);

                        if (k == 0 && SlotMachine.reels[i][1] >= 3) {
                            ny += 32;
                            c = SlotMachine.reels[i][1] - 3 + 14;
                        }
                        if (k >= 2) {
                            break;
                        }
                    }
                    if (SlotMachine.reels[i][1] >= 3) {
                        // Resets the clip to the area from the board origin to the scrolled screen
                        // edge.
                        graphics.setClip(0, 0, scrollX + screenWidth, scrollY + screenHeight);
                    }
                }
            }
        }

        graphics.drawImage(images[42], columnBaseX, rowSpacing, 20);
        {
            int nx = 0;
            // i starts at reelOffset capped at 6 and steps down by 3, and i/3 picks the line. A
            // win box appears only where that line's win is positive and reelsAllEqual holds. It
            // animates only when i equals reelOffset.
            int i = SlotMachine.reelOffset > 6 ? 6 : SlotMachine.reelOffset;
            boolean showAnim = Game.screen == 7 && Game.animating && Game.screen != Game.nextScreen;
            for (; i >= 0; i -= 3) {
                if (
                    SlotMachine.lineWins[i / 3] > 0
                    && SlotMachine.reelsAllEqual(i, i + 3, 1, 8, false)
                ) {
                    int ny = rowSpacing + (2 - i / 3) * 52 + 24;
                    nx = columnBaseX + 73;

                    drawSelector(nx,
                        ny,
                        i == SlotMachine.reelOffset,
                        showAnim,
                        true,
                        SlotMachine.lineWins[i / 3],
                        false
                    );
                }
            }
        }

        switch (Game.screen) {
            case 1:
                // Bottom of the visible screen in translated space. While animating it moves down
                // by 18*animStep/8, so at step 8 the image sits 18 pixels lower, with its top at
                // the screen's bottom edge.
                int py = screenHeight - graphics.getTranslateY();
                if (Game.animating) {
                    py += 18 * Game.animStep >> 3;
                }

                graphics.drawImage(
                    images[22],
                    centerX - 27,
                    py - 18,
                    20
                );

                if (Game.screen == 1) {
                    int shift = 0;
                    // A change of bet moves slideX by 56 per step of difference, so the strip
                    // keeps its on-screen place and then eases into position.
                    if (shownBetIndex != SlotMachine.betIndex) {
                        shift = (SlotMachine.betIndex - shownBetIndex)*(28 + 28);
                        slideX += shift;
                    }
                    // Must be set before drawing, because each column is placed relative to
                    // shownBetIndex and the selected one lands at slideX.
                    shownBetIndex = SlotMachine.betIndex;
                    // ease slideX toward targetX unless snapping is requested
                    if ((Game.flags & 0x2) != 0) {
                        slideX = targetX;
                    } else if (slideX != targetX) {
                        // Moves a third of the gap while more than 3 pixels away, otherwise 1
                        // pixel. Example: a gap of 30 closes by 10, and a gap of 2 closes by 1.
                        if (targetX - slideX < 0) {
                            if (targetX - slideX < -3) {
                                slideX -= (slideX - targetX)/3;
                            } else {
                                --slideX;
                            }
                        } else if (targetX - slideX > 3) {
                            slideX += (targetX - slideX)/3;
                        } else {
                            ++slideX;
                        }
                    }

                    // The highlight frame is drawn around the fixed target slot, not the moving
                    // strip.
                    graphics.drawImage(
                        images[21],
                        targetX + 14 - 17,
                        rowY - 3,
                        20
                    );

                    // l is the gap between 28-pixel bet columns. It is 28 at rest. When screen
                    // equals nextScreen it goes from 28 down to 0 as animStep runs 0..8; otherwise
                    // it goes from 0 up to 56.
                    int l = (Game.animating
                        ? Game.screen == Game.nextScreen
                            ? (8 - Game.animStep) * 28 >> 3
                            : (Game.animStep * (28 + 28)) >> 3
                        : 28
                    );
                    // Left and right arrows show only when a lower or higher bet exists. Each is
                    // centred in the l-wide gap beside the target slot, using 8 as its width.
                    if (SlotMachine.betIndex > 0) {
                        graphics.drawImage(
                            images[(Game.frameTick % 32 < 16) ? 31 : 32],
                            targetX + (l - 8 >> 1) - l,
                            rowY + 7,
                            20
                        );
                    }
                    if (SlotMachine.betIndex < GameScreen.bets.length - 1) {
                        graphics.drawImage(
                            images[(Game.frameTick % 32 < 16) ? 30 : 29],
                            targetX + 28 + (l - 8 >> 1),
                            rowY + 7,
                            20
                        );
                    }

                    // Column k sits (k - shownBetIndex) gaps from slideX, so the chosen bet lands
                    // at slideX. Numbers are hidden while the spacing animates.
                    for (int k = 0; k < GameScreen.bets.length; ++k) {
                        graphics.drawImage(
                            images[20],
                            slideX + (k - shownBetIndex)*(l + 28),
                            rowY,
                            20
                        );
                        if (!Game.animating) {
                            drawNumber(
                                GameScreen.bets[k],
                                slideX + (k - shownBetIndex)*(l + 28) + 14 - (Canvas2.digitsWidth(GameScreen.bets[k], 851968) / 2),
                                rowY + 14 - (5),
                                851968,
                                20
                            );
                        }
                    }
                }
                break;
            default:
                break;
        }

        // On screen 4 three buttons sit 49 pixels apart, and the chosen one uses image 18. While
        // animating they are clipped to a 30-pixel band and slide up 30*animStep/8 pixels.
        if (Game.screen == 4) {
            int ny = rowSpacing + 152;
            for (int i = 0; i < 3; ++i) {
                if (Game.animating) {
                    graphics.setClip(
                        i * 49 + 24 + columnBaseX - 25,
                        rowSpacing + 152,
                        146,
                        30
                    );
                    ny = rowSpacing + 152 - (30 * Game.animStep >> 3);
                }
                graphics.drawImage(
                    images[i == SlotMachine.selection ? 18 : 17],
                    i * 49 + 24 + columnBaseX - 25,
                    ny,
                    20
                );
                drawDigit(
                    i + 1,
                    i * 49 + 24 + columnBaseX,
                    ny + 18,
                    17
                );
            }
            graphics.setClip(0, 0, scrollX + screenWidth, scrollY + screenHeight);
        }

        // The score is right-aligned 2 pixels in from the screen's right edge. The scroll is added
        // back because the graphics is still translated.
        drawNumber(
            scoreValue,
            (screenWidth - 2)
            + scrollX
            - Canvas2.digitsWidth(
                scoreValue,
                0x10021
            ),
            2 + scrollY,
            0x10021,
            20
        );
        return;
    }

    /**
     * Draws the grid layout: nine cells in a 3x3 and two extra cells on a fourth row, with the
     * cell at wheelPos highlighted. When swapping, all cells shrink toward one point near the
     * centre.
     */
    private static void drawGrid() {
        drawGauge();

        // Later checks override earlier ones, so order matters. A transition to -8 or 20 sets it.
        // A transition to 32 or above, or one with lastState 20, clears it. lastState 12 going to
        // 17, or nextScreen -10 with one bonus round, set it whether or not a transition is
        // running.
        boolean swapping = false;
        if (
            Game.hasTransition
            && (
                Game.nextScreen == -8
                || Game.nextScreen == 20
            )
        ) {
            swapping = true;
        }
        if (
            Game.hasTransition
            && Game.nextScreen >= 32
        ) {
            swapping = false;
        }
        if (
            Game.hasTransition
            && SlotMachine.lastState == 20
        ) {
            swapping = false;
        }
        if (
            SlotMachine.lastState == 12
            && Game.nextScreen == 17
        ) {
            swapping = true;
        }
        if (
            Game.nextScreen == -10
            && SlotMachine.bonusRounds == 1
        ) {
            swapping = true;
        }

        int nx = -1, ny = -1;

        // Cells 9 and 10 start from centerX rather than firstColumnX: k 9 gives centerX -
        // columnBaseX and k 10 gives centerX.
        for (int k = 0; k < 11; ++k) {
            if (k >= 9) {
                nx = centerX - 1*(columnBaseX)
                    + (k % 3)*(columnBaseX);
            } else {
                nx = firstColumnX
                    + (k % 3)*(columnBaseX);
            }
            ny = baseY
                + (k / 3)*(rowSpacing);
            // Each cell moves in a straight line toward (centerX-18, centerY-17) and reaches it at
            // animStep 8. The offset is divided by 8 before multiplying. Example: an offset of 100
            // becomes 12 per step, so step 4 leaves it 48 away.
            nx = swapping
                ? (centerX - 18)
                    + (8 - Game.animStep)
                    * ((nx - (centerX - 18)) / 8)
                : nx;
            ny = swapping
                ? (centerY - 17)
                    + (8 - Game.animStep) * ((ny - (centerY - 17)) / 8)
                : ny;

            graphics.drawImage(
                images[(k == SlotMachine.wheelPos) ? 13 : 12],
                nx,
                ny,
                20
            );

            // A win box showing lineWins[3] is drawn only on screen 20, over the highlighted cell.
            // It is centred 18 right and 17 down from the cell's corner.
            if (Game.screen != 20) {
                continue;
            }
            if (k != SlotMachine.wheelPos) {
                continue;
            }
            {
                drawSelector(
                    nx + (12 + 6),
                    ny + (12 + 4) + 1,
                    Game.animating && Game.screen == Game.nextScreen,
                    Game.animating && Game.screen != Game.nextScreen,
                    false,
                    SlotMachine.lineWins[3],
                    false
                );
                continue;
            }
        }
        graphics.drawImage(images[41], centerX, 4, 17);
    }


    /**
     * Mode 1 draws the board and mode 2 the grid; any other mode draws nothing.
     */
    static final void drawPanel() {
        switch (Game.mode) {
            case 1:
                drawBoard();
                break;
            case 2:
                drawGrid();
                break;
        }
    }

    /**
     * Screen 2 draws the board. Screen 18 draws six orbiting icons and a pulsing label; other
     * screens draw nothing.
     */
    static final void drawPhase() {
        switch (Game.screen) {
            case 2:
                drawBoard();
                break;
            case 18:
                int w = 0, h = 0, f = Game.frameTick % 180;

                for (int i = 0; i < 6; ++i) {
                    // While animating, the radius becomes (radius/2)*(8-animStep)/4. That is the
                    // full radius at step 0 and 0 at step 8.
                    int radius = orbitRadius;
                    if (Game.animating) {
                        radius = (radius / 2) * (8 - Game.animStep) >> 2;
                    }

                    // X moves at speed seedA and Y at seedB, with Y a further 90 steps along the
                    // 180-step table. Each next icon is 12 steps further along, so the six spread
                    // out on the path.
                    w = ((f * seedA) % 180);
                    w = w < sineTable.length ? sineTable[w] : -sineTable[w - sineTable.length];
                    w *= radius; w >>= 7;
                    w += centerX;

                    h = ((f * seedB + 90) % 180);
                    h = h < sineTable.length ? sineTable[h] : -sineTable[h - sineTable.length];
                    h *= radius; h >>= 7;
                    h += screenHeight >> 1;
                    graphics.drawImage(images[12], w, h, 3);
                    f = (f + 12) % 180;
                }

                if (
                    labels != null
                    && labels.length > 0
                    && labels[0] != null
                ) {
                    graphics.setFont(font);
                    // frameTick mod 64, folded to a 0..32 triangle and multiplied by 6, gives a
                    // tint amount of 0..192.
                    int tmp = Game.frameTick % (2*(1 << 5));
                    tmp =
                        tmp > 1 << 5
                        ? 2*(1 << 5) - tmp
                        : tmp;
                    setTint(0xFCFBAE, 0xAA861F, (tmp)*(8 - 2));
                    graphics.drawString(
                        labels[0],
                        centerX,
                        centerY,
                        1 << 4 | 1
                    );
                }
                graphics.drawImage(images[41], centerX, 4, 17);
                break;
        }
    }

    /**
     * Draws the background offset by the scroll. Only mode -15 draws more: the board when
     * lastState is 16 or less or the screen is 15, the grid for lastState 17..24, and nothing
     * above 24.
     */
    static final void drawFrame() {
        graphics.drawImage(backgrounds[10], -scrollX, -scrollY, 20);

        if (Game.mode != -15) {
            return;
        }


        if (
            SlotMachine.lastState <= 16
            || Game.screen == 15
        ) {
            drawBoard();
        } else if (
            SlotMachine.lastState > 24
        ) {
            return;
        } else {
            drawGrid();
        }
    }

    /**
     * Draws one list cell given its row, column index and top-left corner. Screen 111 shows
     * history rows 1..10, and screens 112 and 104 show the pay table.
     */
    static final void drawSlot(
        int row,
        int colIndex,
        int contentX,
        int contentY
    ) {
        if (Game.screen == 111) {
            // Rows 1..10 map to history slot row - 1.
            if (row < 1 || row > 10) {
                return;
            }

            // History content starts 12 pixels below the cell top.
            contentY += 12;

            // Column 0 shows the win amount centred in its cell. A negative win draws a dash
            // instead: a white 12x2 bar over a black 14x4 one, offset by one pixel.
            if (colIndex == 0) {
                if (SlotMachine.historyWins[row - 1] > -1) {
                    drawNumber(
                        SlotMachine.historyWins[row - 1],
                        contentX + (Game.widths[colIndex]-(Canvas2.digitsWidth(SlotMachine.historyWins[row - 1], 851968))>>1),
                        contentY + (rowHeight-(10)>>1),
                        851968,
                        20
                    );
                } else {
                    graphics.setColor(0);
                    graphics.fillRect(
                        contentX + (Game.widths[colIndex]-(-1)>>1) -1,
                        contentY + (rowHeight-(-1)>>1) -1,
                        14, 4
                    );
                    graphics.setColor(0xFFFFFF);
                    graphics.fillRect(
                        contentX + (Game.widths[colIndex]-(-1)>>1),
                        contentY + (rowHeight-(-1)>>1),
                        12, 2
                    );
                }
            } else {
                // The history value packs nine 4-bit symbol indices, lowest nibble first. The
                // unsigned shift below moves to the next one without sign bits coming in.
                long history = SlotMachine.history[row - 1];
                // A first symbol value of 12 selects the other layout. It draws nine small icons
                // at quarter widths on rows 1..3 fifths down, then a full-width box with the bet
                // at four fifths, and nothing else.
                if ((history & 0xFL) == 12) {
                    for (int k = 0; k < 9; ++k) {
                        graphics.drawImage(
                            images[12],
                            contentX + (Game.widths[colIndex] >> 2) + (k % 3)*(Game.widths[colIndex] >> 2),
                            contentY + (k / 3 + 1) * rowHeight / 5,
                            3
                        );
                    }
                    contentY += (rowHeight << 2)/5;
                    {
                        drawSelector(
                            screenWidth / 2,
                            contentY,
                            false,
                            false,
                            false,
                            SlotMachine.historyBets[row - 1],
                            true
                        );
                        return;
                    }
                }
                {
                    // Draws a 146x152 white board centred in the column. Vertical lines sit at 48
                    // and 97, and j takes -4, 48 and 100, so 4-pixel tan bands with black edges
                    // separate the three 48-pixel rows.
                    int w = 146, h = 152, k, l;

                    k = contentX
                        + (Game.widths[colIndex]-(w)>>1);
                    l = contentY;
                    {
                        graphics.setColor(0xFFFFFF);
                        graphics.fillRect(k,
                            l,
                            w,
                            h
                        );

                        graphics.setColor(0);
                        graphics.drawRect(k-1,
                            l-1,
                            w+1,
                            h+1
                        );
                    }



                    graphics.setColor(0);
                    for (int j = 48; j < 99; j += 49) {
                        graphics.drawLine(
                            k + j,
                            l,
                            k + j,
                            l + h
                        );
                    }

                    graphics.setColor(0);
                    for (int j = -4; j < h; j += 52) {
                        if (j > 0) {
                            graphics.setColor(0xDAA55E);
                            graphics.fillRect(
                                k,
                                l + j,
                                w,
                                4
                            );
                            graphics.setColor(0);
                            graphics.drawLine(k, l + j, k + w, l + j);
                            graphics.drawLine(
                                k,
                                l + j + 4,
                                k + w,
                                l + j + 4
                            );
                        }

                        for (
                            int i = k + (48 - 0);
                            i < k + w;
                            i += 49
                        ) {
                            graphics.drawLine(
                                i,
                                l + j + 4,
                                i,
                                l + j + 4 + (48)
                            );
                        }
                    }
                }

                graphics.drawImage(
                    images[42],
                    contentX
                        + (Game.widths[colIndex] - 146 >> 1),
                    contentY,
                    20
                );

                // Cells use the same 49 by 52 pitch as drawBoard, with k/3 = 0 on the bottom row.
                for (int k = 0; k < 9; ++k) {
                    if (
                        (history & 0xFL) == 12
                        && k == 0
                    ) {
                        // shift up
                        contentY -= 36;
                    }
                    graphics.drawImage(
                        images[(int) (history & 0xFL)],
                        contentX
                            + (Game.widths[colIndex] - 146 >> 1)
                            + (k % 3)*49,
                        contentY
                            + (2
                            - (k/3))*52,
                        20
                    );

                    if (
                        (history & 0xFL) == 12
                        && k == 2
                    ) {
                        return;
                    }
                    history = history >>> 4;
                }
                // Moves below the board; no bet box is drawn when that round's bet is 0.
                contentY += 158;

                if (SlotMachine.historyBets[row - 1] == 0) {
                    return;
                }
                drawSelector(
                    screenWidth / 2,
                    contentY + 7,
                    false,
                    false,
                    false,
                    SlotMachine.historyBets[row - 1],
                    true
                );
            }
            return;
        }
        if (Game.screen == 112 || Game.screen == 104) {
            int cellX = contentX
                    + (Game.widths[colIndex] >> 1),
                cellY = contentY
                    + (rowHeight >> 1);
            // Column 1 shows the payout times 100, centred, for rows 2 up to the table length.
            // Rows 2..5, 7..9 and 11..13 map to entries 0..9, skipping rows 6 and 10. Rows 6, 10,
            // 14..17 use the entries listed. Example: row 8 reads entry 5.
            if (colIndex == 1) {
                if (row < 2 || row > SlotMachine.payTable.length) {
                    return;
                }
                int pays = -1;
                switch (row) {
                    case 6:
                        pays = SlotMachine.payTable[12]; break;
                    case 10:
                        pays = SlotMachine.payTable[13]; break;
                    case 14:
                        pays = SlotMachine.payTable[14]; break;
                    case 15:
                        pays = SlotMachine.payTable[15]; break;
                    case 16:
                        pays = SlotMachine.payTable[16]; break;
                    case 17:
                        pays = SlotMachine.payTable[11]; break;
                    default:
                        if (row < 6) {
                            pays = SlotMachine.payTable[row - 2]; break;
                        }
                        if (row < 10) {
                            pays = SlotMachine.payTable[row - 3]; break;
                        }
                        if (row < 14) {
                            pays = SlotMachine.payTable[row - 4]; break;
                        }
                        break;
                }
                drawNumber(
                    pays*100,
                    cellX,
                    cellY,
                    0xC0000,
                    3
                );
                return;
            }

            // The other column shows three copies of a symbol image 48 pixels apart, centred in
            // the cell. Rows 15 and 16 draw images[0] with other anchors. Row 6, row 10, row 14
            // and rows outside 1..17 draw nothing.
            int imnx = -1;
            switch (row) {
                case 1:
                    imnx = 10;
                    break;
                case 2:
                    imnx = 0;
                    break;
                case 3:
                    imnx = 1;
                    break;
                case 4:
                    imnx = 2;
                    break;
                case 5:
                    imnx = 3;
                    break;
                case 7:
                    imnx = 4;
                    break;
                case 8:
                    imnx = 5;
                    break;
                case 9:
                    imnx = 6;
                    break;
                case 11:
                    imnx = 7;
                    break;
                case 12:
                    imnx = 8;
                    break;
                case 13:
                    imnx = 9;
                    break;
                case 15:
                    graphics.drawImage(
                        images[0],
                        cellX,
                        cellY,
                        0 | 8 | 2
                    );
                    graphics.drawImage(
                        images[0],
                        cellX,
                        cellY,
                        0 | 4 | 2
                    );
                    return;
                case 16:
                    graphics.drawImage(
                        images[0],
                        cellX,
                        cellY,
                        0 | 1 | 2
                    );
                    return;
                case 17:
                    imnx = 11;
                    break;
                default:
                    return;
            }
            if (imnx > -1) {
                for (int k = -1; k < 2; ++k) {
                    graphics.drawImage(
                        images[imnx],
                        cellX + k * 48,
                        cellY,
                        3
                    );
                }
            }
            return;
        }
    }

    /**
     * Sets column widths and rowHeight for the list screens. The pay screens use a 144-pixel first
     * column, the rest minus 8 for the second, and 48-pixel rows.
     */
    static final void measureLayout() {
        if (Game.screen == 112 || Game.screen == 104) {
            Game.widths[0] = 144;
            Game.widths[1] = screenWidth - Game.widths[0] - 8;
            rowHeight = 48;
        } else if (Game.screen == 111) {
			int itemLen = 0;
            // The first column on screen 111 is as wide as the widest of labels[0] and each win
            // amount. The scan stops at the first negative entry or the array's end.
            Game.widths[0] = Canvas2.font.stringWidth(labels[0]);
            while (
                SlotMachine.historyWins != null
                && itemLen < SlotMachine.historyWins.length
                && SlotMachine.historyWins[itemLen] > -1
            ) {
                if (
                    Canvas2.digitsWidth(SlotMachine.historyWins[itemLen], 851968)
                    > Game.widths[0]
                ) {
                    Game.widths[0] = Canvas2.digitsWidth(SlotMachine.historyWins[itemLen], 851968);
                }
				++itemLen;
            }
            Game.widths[1] = 146;
            // Each history row holds the 176-pixel board area plus menuWidth and 16; with
            // menuWidth 20 that is 212.
            rowHeight = 176 + menuWidth + 2 + 14;
        }
    }

    /**
     * Sets layout fields for the current state. The board layout uses fixed values, and the grid
     * layout for states 17..24 scales with the screen. Any other state leaves the fields as they
     * were.
     */
    static final void layoutScreen() {
        if (Game.screen < 16 || (Game.mode == -15 && SlotMachine.lastState < 16)) {
            columnBaseX = 81;
            rowSpacing = 80;
            firstColumnX = 23;
            panelY = 181;
            targetX = centerX - 14;
            // Centres the 28-pixel bet strip between y 232 and 18 pixels above the scrolled
            // bottom. Example: scrollY 0 and height 320 give 232 + 35 - 14 = 253.
            rowY = ((232 + (((scrollY + screenHeight) - 232 - 18) >> 1)) - 14);
            return;
        }
        if (
            Game.screen > 16 && Game.screen <= 24
            || (
                Game.mode == -15
                && SlotMachine.lastState > 16 && SlotMachine.lastState <= 24
            )
        ) {
            // Grid pitch is a quarter of the width and a sixth of the height. Example: 240x320
            // gives 60 and 53, with the first column at 42.
            columnBaseX = screenWidth / 4;
            rowSpacing = screenHeight / 6;
            firstColumnX = columnBaseX - 18;
            baseY = rowSpacing;

            // Screens 18 and 19 set the orbit radius to a third of the smaller screen side and
            // pick two speeds. A seedB equal to seedA is lowered by one, unless both are 1.
            // Example: 3 and 3 become 3 and 2.
            if (Game.screen == 18 || Game.screen == 19) {
                orbitRadius = (screenHeight > screenWidth ? screenWidth : screenHeight)/3;
                seedA = Game.randomInt(1, (1 << 2));
                seedB = Game.randomInt(1, (1 << 2));
                seedB = seedB == seedA && seedB != 1 ? seedB - 1 : seedB;
            }
        }
    }
}
