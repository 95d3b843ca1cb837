import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Render state and drawing helpers shared by HudRenderer. render draws the current screen: the
 * game through HudRenderer, then the table, form, loading bar or message that the screen holds.
 */
class Canvas2
{
	static Object lock = null;
	static Graphics graphics = null;
	static final Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL );

	/** Forms and tables are drawn at scroll, which the loop eases toward scrollY. */
	static int scroll = 0;
	static int scrollY = 0;

	/** The items of the server's form. */
	static Settings[] items = null;

	/** Images 0-11 symbols, 12-13 bonus cells, 14-16 spin strips, 17-35 game parts, 42 the board frame, 38 + n soft-key icon n. */
	static final Image[] images = new Image[44];
	static final Image[] backgrounds = new Image[11];

	/** The first half of a 180-step sine period, peak 128. */
	static final short[] sineTable = new short[90];

	static String[] labels = null;

	/** The credits, in cents. */
	static int scoreValue = 10000;

	static int screenWidth = 240;
	static int screenHeight = 320;
	static final int lineHeight = font.getHeight();
	static int rowHeight = lineHeight + 4;
	static final int topMargin = 4;
	static final int extraHeight = lineHeight + 10;
	static int maxTextWidth = 212;
	static final int menuWidth = 16;

	static
	{
		for( int i = 0; i < sineTable.length; i++ )
			sineTable[i] = (short) ( Math.sin( Math.PI * i / sineTable.length ) * 128 + 0.5 );
	}

	/**
	 * Reads the image pack /a: per image a two-byte length and its PNG data, a length of 0 for an
	 * unused index; the entry after the last image is background 10.
	 */
	static final void loadImages() throws Exception
	{
		final DataInputStream in = new DataInputStream( AppHolder.openResource( "/a", 0 ) );

		for( int i = 0; i <= images.length; i++ )
		{
			final byte[] png = new byte[ in.readUnsignedShort() ];

			in.readFully( png );

			final Image image = png.length == 0 ? null : Image.createImage( png, 0, png.length );

			if( i < images.length )
				images[i] = image;
			else
				backgrounds[10] = image;
		}

		in.close();
	}

	/**
	 * Writes an amount, never negative. In masks, 0x10000 shows cents as units and two decimals, 0x80000 does so
	 * and leaves ".00" out of whole amounts, 0x40000 groups thousands; of the low bits, 0x01 writes
	 * in white (else black) and 0x20 adds a one-pixel shadow in the other colour.
	 */
	private static String format( int value, int masks )
	{
		final boolean cents = ( masks & 0x90000 ) != 0;
		final String digits = Integer.toString( cents ? value / 100 : value );
		final StringBuffer sb = new StringBuffer();

		for( int i = 0; i < digits.length(); i++ )
		{
			if( i > 0 && ( masks & 0x40000 ) != 0 && ( digits.length() - i ) % 3 == 0 )
				sb.append( ',' );

			sb.append( digits.charAt( i ) );
		}

		if( cents && ( value % 100 != 0 || ( masks & 0x80000 ) == 0 ) )
			sb.append( value % 100 < 10 ? ".0" : "." ).append( value % 100 );

		return sb.toString();
	}

	static final int digitsWidth( int value, int masks )
	{
		return font.stringWidth( format( value, masks ) );
	}

	static final void drawNumber( int value, int x, int y, int masks, int anchor )
	{
		final String s = format( value, masks );
		final int color = ( masks & 0x01 ) != 0 ? 0xFFFFFF : 0;

		graphics.setFont( font );

		// A vertical centre anchor has no meaning for text, so it is moved to the top.
		if( ( anchor & Graphics.VCENTER ) != 0 )
		{
			anchor = ( anchor & ~Graphics.VCENTER ) | Graphics.TOP;
			y -= font.getHeight() >> 1;
		}

		if( ( masks & 0x20 ) != 0 )
		{
			graphics.setColor( 0xFFFFFF ^ color );
			graphics.drawString( s, x + 1, y + 1, anchor );
		}

		graphics.setColor( color );
		graphics.drawString( s, x, y, anchor );
	}

	static final void drawDigit( int digit, int x, int y, int anchor )
	{
		drawNumber( digit, x, y, 0x20, anchor );
	}

	/** Sets the colour between from and to, by factor out of 255. */
	static final void setTint( int from, int to, int factor )
	{
		int color = 0;

		for( int shift = 0; shift < 24; shift += 8 )
		{
			final int a = ( from >> shift ) & 0xFF;

			color |= ( a + ( ( ( ( to >> shift ) & 0xFF ) - a ) * factor ) / 255 ) << shift;
		}

		graphics.setColor( color );
	}

	/** Fills a rectangle with a vertical gradient from top to bottom. */
	static final void fillGradientRect( int x, int y, int w, int h, int top, int bottom )
	{
		for( int i = 0; i < h; i++ )
		{
			setTint( top, bottom, h < 2 ? 0 : i * 255 / ( h - 1 ) );
			graphics.drawLine( x, y + i, x + w - 1, y + i );
		}
	}

	/** Rows of the table on screen 112 or 111, after the header row. */
	static final int tableRows()
	{
		int rows = 0;

		if( GameCanvasBase.screen == 112 )
			return SlotMachine.payTable.length;

		while( rows < SlotMachine.historyWins.length && SlotMachine.historyWins[rows] > -1 )
			rows++;

		return rows;
	}

	static final void render()
	{
		final Graphics g = graphics;

		g.translate( -g.getTranslateX(), -g.getTranslateY() );
		g.setClip( 0, 0, screenWidth, screenHeight );
		g.setFont( font );

		HudRenderer.centerX = screenWidth >> 1;
		HudRenderer.centerY = screenHeight >> 1;

		if( GameCanvasBase.screen == 0 )
		{
			// loading: the bar fills as progress moves toward 116
			g.setColor( 0 );
			g.fillRect( 0, 0, screenWidth, screenHeight );
			g.setColor( 0xDAA55E );
			g.drawRect( 20, HudRenderer.centerY - 5, screenWidth - 41, 10 );
			g.fillRect( 22, HudRenderer.centerY - 3, ( screenWidth - 44 ) * GameCanvasBase.progress / 116, 7 );
			return;
		}

		HudRenderer.layoutScreen();
		HudRenderer.drawFrame();
		HudRenderer.drawPanel();
		HudRenderer.drawPhase();

		g.translate( -g.getTranslateX(), -g.getTranslateY() );
		g.setClip( 0, 0, screenWidth, screenHeight );

		if( GameCanvasBase.screen == 111 || GameCanvasBase.screen == 112 )
			drawTable();
		else if( GameCanvasBase.screen == 124 )
			drawForm();

		if( GameCanvasBase.message != null )
		{
			final String[] text = AppHolder.parse( GameCanvasBase.message, null );
			final int h = text.length * lineHeight + 8;
			int y = ( screenHeight - h ) >> 1;

			g.setColor( 0xFFFFFF );
			g.fillRect( 10, y, screenWidth - 20, h );
			g.setColor( 0 );
			g.drawRect( 10, y, screenWidth - 21, h - 1 );

			for( int i = 0; i < text.length; i++ )
				g.drawString( text[i], screenWidth >> 1, y += ( i == 0 ? 4 : lineHeight ), Graphics.TOP | Graphics.HCENTER );
		}
	}

	/** Row 0 holds the labels as column headers; each further row is drawn by HudRenderer.drawSlot. */
	private static void drawTable()
	{
		final Graphics g = graphics;

		HudRenderer.measureLayout();

		int y = scroll + topMargin;
		int x = 4;

		for( int c = 0; c < 2; c++ )
		{
			g.setColor( 0xFFFFFF );

			if( labels != null && labels.length > c )
				g.drawString( labels[c], x + ( Game.widths[c] >> 1 ), y, Graphics.TOP | Graphics.HCENTER );

			x += Game.widths[c];
		}

		y += lineHeight;

		for( int row = 1, rows = tableRows(); row <= rows; row++, y += rowHeight )
		{
			g.setColor( 0xF0E0B0 );
			g.fillRect( 2, y + 1, screenWidth - 4, rowHeight - 2 );

			x = 4;

			for( int c = 0; c < 2; c++ )
			{
				HudRenderer.drawSlot( row, c, x, y );
				x += Game.widths[c];
				g.setClip( 0, 0, screenWidth, screenHeight );
			}
		}
	}

	/** Each item of the form below the last, at its measured height values[1]. */
	private static void drawForm()
	{
		final Graphics g = graphics;
		int y = scroll + topMargin;

		g.setColor( 0x102040 );
		g.fillRect( 0, 0, screenWidth, screenHeight );

		for( int i = 0; i < items.length; y += items[i++].values[1] )
		{
			final Settings item = items[i];
			final boolean focus = i == GameCanvasBase.focusIndex;
			int top = y + 3;

			if( item.type == Settings.TYPE_HEADING )
			{
				fillGradientRect( 4, top, screenWidth - 8, 28, focus ? 0xFDF400 : 0x606060, focus ? 0xE46D0D : 0x303030 );
				g.setColor( item.values[2] );
				g.drawString( item.lines[0][0], item.values[3], top + ( ( 28 - lineHeight ) >> 1 ), Graphics.TOP | Graphics.LEFT );
				continue;
			}

			g.setColor( 0xFFFFFF );

			for( int b = 0; item.lines != null && b < item.lines.length; b++, top += 2 )
				for( int l = 0; item.lines[b] != null && l < item.lines[b].length; l++, top += lineHeight )
					g.drawString( item.lines[b][l], 10, top, Graphics.TOP | Graphics.LEFT );

			if( item.type == Settings.TYPE_TEXTFIELD )
			{
				final char[] shown = ( (char[][]) item.data )[1];
				final int start = item.values[5];
				final int x = 14;

				g.setColor( focus ? 0xFFFFFF : 0xC0C0C0 );
				g.fillRect( 10, top, screenWidth - 20, extraHeight - 6 );
				g.setColor( 0 );
				g.drawRect( 10, top, screenWidth - 21, extraHeight - 7 );
				g.setClip( 12, top, screenWidth - 24, extraHeight - 6 );
				g.drawChars( shown, start, shown.length - start, x, top + 3, Graphics.TOP | Graphics.LEFT );

				if( focus )
				{
					final int cx = x + font.charsWidth( shown, start, item.values[4] - start );

					g.drawLine( cx, top + 2, cx, top + extraHeight - 9 );
				}

				g.setClip( 0, 0, screenWidth, screenHeight );

				// The characters of the pending key, above the box, the pending one framed.
				if( focus && Settings.currentKeyChars != null )
				{
					final char[] keys = Settings.currentKeyChars;
					final char pending = ( (char[][]) item.data )[0][item.values[4]];
					int px = x;

					g.setColor( 0xFFFFC0 );
					g.fillRect( x - 2, top - lineHeight - 4, Settings.popupWidth, lineHeight + 2 );

					for( int k = 0; k < keys.length; k++ )
					{
						final char c = Settings.inputMode == 2 && keys[k] >= 'a' && keys[k] <= 'z' ? (char) ( keys[k] - 32 ) : keys[k];

						g.setColor( 0 );
						g.drawChar( c, px, top - lineHeight - 3, Graphics.TOP | Graphics.LEFT );

						if( c == pending )
							g.drawRect( px - 1, top - lineHeight - 4, font.charWidth( c ) + 1, lineHeight + 1 );

						px += font.charWidth( c );
					}
				}
			}
			else if( item.type == Settings.TYPE_CHOICE_STRING || item.type == Settings.TYPE_CHOICE_BOOLEAN )
			{
				final String[] options = (String[]) item.data;

				for( int o = 0; o < options.length; o++, top += rowHeight )
				{
					final boolean selected = focus && o == GameCanvasBase.selectedOption;
					final boolean chosen = item.type == Settings.TYPE_CHOICE_STRING ? o == item.values[2] : ( ( item.values[2] >> o ) & 1 ) != 0;

					if( selected )
					{
						g.setColor( 0xE46D0D );
						g.fillRect( 8, top, screenWidth - 16, rowHeight );
					}

					g.setColor( 0xFFFFFF );

					if( item.type == Settings.TYPE_CHOICE_STRING )
					{
						g.drawArc( 12, top + 3, 8, 8, 0, 360 );

						if( chosen )
							g.fillArc( 14, top + 5, 5, 5, 0, 360 );
					}
					else if( chosen )
						g.fillRect( 12, top + 3, 9, 9 );
					else
						g.drawRect( 12, top + 3, 8, 8 );

					g.setClip( 26, top, screenWidth - 34, rowHeight );
					g.drawString( options[o], 28 + ( selected && GameCanvasBase.scrollDelta < 0 ? GameCanvasBase.scrollDelta : 0 ), top + 2, Graphics.TOP | Graphics.LEFT );
					g.setClip( 0, 0, screenWidth, screenHeight );
				}
			}
		}
	}
}
