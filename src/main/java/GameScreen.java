/*
 * Runs a full-screen game canvas that drives a fixed-step loop on its own thread, turns key and
 * command events into the shared press and hold flags in GameCanvasBase, opens a system TextBox to
 * edit the focused item, and loads and plays sounds. start creates the single instance and
 * launches run; after that, run waits while paused or hidden, processes up to five 40 ms ticks,
 * and redraws only when something marked the frame dirty. Pausing and resuming go through the
 * active and gameRunning flags, with waits and wake-ups on Canvas2.lock. Sounds are read once by
 * loadResources: playSound plays tone entries at once and queues media entries, and startPlayer
 * later builds the Player for the queued entry.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class GameScreen extends GameCanvas implements Runnable, CommandListener, PlayerListener
{
    
    
    final static int bets[] = new int[] {
        5, 10, 25, 50, 100, 200, 500
    };
    
    
    /**
     * Height of the side images, or -1 when there are none. setImages sets it and run draws side
     * images only when it is above -1.
     */
    static int lineHeight = -1;
    static Image topImage = null;
    static Image bottomImage = null;
    
    
    
    /**
     * Index that startPlayer last began playing, or Integer.MIN_VALUE when none; playerUpdate
     * restarts a looping sound only while this is set.
     */
    private static int pendingSound = Integer.MIN_VALUE;
    /**
     * Bit 1 marks that the current sound loops and bit 2 that instance is registered as listener
     * on the current player; the masks 0x5 and 0x6 clear bits 2 and 1 respectively.
     */
    private static int soundFlags = 0;
    /**
     * One pending request from playSound: the index for a one-shot sound, -1-index for a looping
     * one, Integer.MIN_VALUE when empty.
     */
    private static int queuedSound = Integer.MIN_VALUE;
    private static Player currentPlayer = null;
    private static int playingIndex = Integer.MIN_VALUE;
    private static String[] soundMimes = null;
    private static byte[][] soundData = null;
    /**
     * Time at which the next tick is due; run advances it by 40 ms per tick processed.
     */
    public static long frameTime = System.currentTimeMillis();
    /**
     * False parks the loop in waitMillis until wakeLoop; gameRunning false ends the loop and
     * destroys the midlet.
     */
    private static boolean active = true;
    private static boolean gameRunning = true;
    static GameScreen instance = null;
    private static Display display = null;
    static boolean needsRedraw = false;
    /**
     * Last key event not yet seen by a tick: a printable ASCII code, or 0 to 3 for up, down, left
     * and right.
     */
    private static int pendingKey = Integer.MIN_VALUE;
    static boolean digitPressed = false;
    /**
     * Ticks left before a held direction starts auto-repeating; keyPressed sets it to 8 on a fresh
     * press.
     */
    private static int repeatCountdown = 0;
    
    
    
    
    private GameScreen()
    {
        // Passing false keeps key events flowing to keyPressed, keyReleased and keyRepeated
        // instead of suppressing them.
        super( false );
    }
    
    
    /**
     * The first call builds the canvas and starts the loop thread; later calls resume the existing
     * loop and show the canvas again.
     */
    final static void start( Display display )
    {
        GameScreen.display = display;
        
        if ( instance != null )
        {
            resumeLoop();
            
            // Showing the canvas again while it is current makes the host send it a late
            // hideNotify, which would pause the loop that was just resumed.
            if ( display.getCurrent() != instance ) display.setCurrent( instance );
        }
        else
        {
            // This object becomes the monitor that waitMillis and wakeLoop synchronize on, so it
            // is set before the loop thread exists.
            Canvas2.lock = AppHolder.openResource( "/a", 0 );
            
            instance = new GameScreen();
            instance.setFullScreenMode( true );
            display.setCurrent( instance );
            
            try
            {
                Thread.sleep( 100L );
            }
            catch ( Exception e ) {}
            
            // Canvas2.graphics is the GameCanvas off-screen buffer that render and the side images
            // draw into and flushGraphics pushes to the screen.
            new Thread( instance ).start();
            
            ( Canvas2.graphics = instance.getGraphics() ).setFont( Canvas2.font );
        }
    }
    
    
    public final void run()
    {
        int ticksToProcess = 0;
        long currentTime = 0;
        
        mainLoop:
        while ( gameRunning )
        {
            // While paused the thread blocks until wakeLoop; while merely hidden it polls every
            // 500 ms.
            if ( !active )
            {
                waitMillis( -1 );
                continue;
            }
            if ( !isShown() )
            {
                Thread.yield();
                waitMillis( 500 );
                continue;
            }
            
            currentTime = System.currentTimeMillis();
            
            if ( currentTime < frameTime )
            {
                int n;
                
                // If the next tick is more than 5 ms away, sleep until about 5 ms before it; e.g.
                // frameTime 1000 and now 980 waits 15 ms and rechecks.
                if ( ( n = (int)( frameTime - currentTime ) - 5 ) > 0 )
                {
                    waitMillis( n );
                    continue;
                }
            }
            
            // 40 ms per tick, at most 5 ticks caught up per frame
            if ( ( ticksToProcess = 1 + (int)( ( currentTime - frameTime ) - 1 ) / 40 ) >= 5 )
            {
                // Five or more ticks are due: run only five and resync frameTime to now, dropping
                // the rest of the backlog; e.g. 200 ms late gives 1 + 199/40 = 5.
                ticksToProcess = 5;
                frameTime = currentTime;
            }
            else
            {
                // Otherwise frameTime moves ahead by exactly the ticks run; e.g. 100 ms late gives
                // 1 + 99/40 = 3 ticks and leaves frameTime 20 ms ahead. On time gives 1 + (-1)/40
                // = 1 tick.
                frameTime += ( 40 * ticksToProcess );
            }
            
            do
            {
                Thread.yield();
                
                // Each key event reaches exactly one tick and is then cleared.
                GameCanvasBase.pressedKey = pendingKey;
                pendingKey = Integer.MIN_VALUE;
                
                // With inputState -2, once the countdown runs out, every tick re-presses the held
                // directions; from a countdown of 8 the repeat begins on the ninth tick, about 360
                // ms after the press.
                if ( GameCanvasBase.inputState == -2 && repeatCountdown-- < 1 ) for ( int b = 0; b < 4; b++ ) GameCanvasBase.pressed[b] = GameCanvasBase.held[b];
                
                
                GameCanvasBase.frameTick++;
                
                
                // Unless flag 0x800 is set, scroll moves toward scrollY: flag 2 jumps at once;
                // otherwise half the gap is covered each tick and it snaps within 9. From 0 to 100
                // it goes 50, 75, 87, 93, 100.
                if ( ( GameCanvasBase.flags & 0x800 ) == 0 )
                    if ( Canvas2.scroll != Canvas2.scrollY )
                    {
                        if ( ( GameCanvasBase.flags & 2 ) != 0 ) Canvas2.scroll = Canvas2.scrollY;
                        else
                        {
                            long delta;
                            if ( ( ( delta = Canvas2.scrollY - Canvas2.scroll ) > -10L && delta < 10L ) ) Canvas2.scroll = Canvas2.scrollY;
                            else Canvas2.scroll += ( delta / 2 );
                        }
                        
                        needsRedraw = true;
                    }
                
                
                GameCanvasBase.poll();
                
                // Presses are cleared after poll so each one is seen by a single tick.
                for ( int j = 0; j < GameCanvasBase.pressed.length; j++ ) GameCanvasBase.pressed[j] = false;
                
                // Slots 4 to 6 never stay held across ticks; only directions 0 to 3 do.
                GameCanvasBase.held[5] = GameCanvasBase.held[4] = GameCanvasBase.held[6] = false;
                
                
                // advance runs only while ticking; screen 127 leaves the loop and goes on to
                // destroy the midlet.
                if ( GameCanvasBase.ticking )
                {
                    GameCanvasBase.advance();
                    
                    if ( GameCanvasBase.screen == 127 ) break mainLoop;
                    
                    needsRedraw = true;
                }
            }
            while ( --ticksToProcess > 0 );
            
            
            
            if ( needsRedraw )
            {
                Canvas2.render();
                
                if ( lineHeight > -1 )
                {
                    Graphics gfx = Canvas2.graphics;
                    
                    int y = Canvas2.screenHeight;
                    
                    // animStep counts in eighths. With animStep 4 the images move down by half of
                    // lineHeight and outward by half their width.
                    if ( GameCanvasBase.ticking ) y += ( lineHeight * GameCanvasBase.animStep ) >> 3;
                    
                    // Both images are bottom-aligned at y, the top one anchored at the left edge
                    // and the bottom one at the right edge, so while ticking they slide outward
                    // and down.
                    if ( topImage != null ) gfx.drawImage( topImage, GameCanvasBase.ticking ? -( topImage.getWidth() * GameCanvasBase.animStep ) >> 3 : 0, y, Graphics.LEFT | Graphics.BOTTOM );
                    
                    if ( bottomImage != null ) gfx.drawImage( bottomImage, GameCanvasBase.ticking ? Canvas2.screenWidth + ( ( bottomImage.getWidth() * GameCanvasBase.animStep ) >> 3 ) : Canvas2.screenWidth, y, Graphics.RIGHT | Graphics.BOTTOM );
                }
                
                // The buffer reaches the screen only on frames that were marked dirty.
                flushGraphics();
            }
        }
        
        try
        {
            // Any failure in destroyApp is ignored so that notifyDestroyed still runs.
            AppHolder.midlet.destroyApp( true );
        }
        catch ( Exception exception ) {}
        
        AppHolder.midlet.notifyDestroyed();
    }
    
    
    /**
     * n below 1 waits, while the loop is paused, until wakeLoop notifies; otherwise the wait lasts
     * at most n ms. The pause is checked under the lock, so a resume just before cannot be missed.
     */
    private final static void waitMillis(int n)
    {
        synchronized (Canvas2.lock)
        {
            try
            {
                if ( n < 1 ) { if ( !active ) Canvas2.lock.wait(); }
                else Canvas2.lock.wait( n );
            }
            catch ( Exception e ) {}
        }
    }
    
    /**
     * notifyAll wakes both the untimed pause wait and any timed wait, so the loop rechecks its
     * flags at once.
     */
    private final static void wakeLoop()
    {
        synchronized (Canvas2.lock)
        {
            try
            {
                Canvas2.lock.notifyAll();
            }
            catch ( Exception e ) {}
        }
    }
    
    
    public final void showNotify()
    {
        // The lock is null until start first runs, so notifications before then only mark a
        // redraw.
        if ( Canvas2.lock != null ) resumeLoop();
        
        needsRedraw = true;
    }
    
    public final void hideNotify()
    {
        // Skipped after requestStop, so a late hide cannot park a loop that was told to exit.
        if ( gameRunning ) active = false;
    }
    
    /**
     * Also sets gameRunning back to true, cancelling a stop that the loop has not yet acted on.
     */
    private static void resumeLoop()
    {
        gameRunning = true;
        active = true;
        
        wakeLoop();
    }
    
    public final static void pause()
    {
        // No notify is needed; the loop sees the flag on its next pass and parks itself.
        active = false;
    }
    
    public final static void requestStop()
    {
        // active is set to true so the loop does not park again before it sees gameRunning false
        // and exits.
        active = true;
        gameRunning = false;
        
        wakeLoop();
    }
    
    
    /**
     * Opens a system text editor on the focused item. Input modes 4 and 16 take NUMERIC, 8 and 64
     * PHONENUMBER, and a mask character adds PASSWORD. The initial text is the first values[3]
     * chars of data[0], and the length of data[0] is the maximum size.
     */
    final static void showTextBox()
    {
        int inputType = 0;
        
        switch ( Canvas2.items[GameCanvasBase.focusIndex].values[2] )
        {
            case 4:
            case 16:
                inputType = TextField.NUMERIC;
                break;
            
            case 64:
            case 8:
                inputType = TextField.PHONENUMBER;
                break;
        }
        
        if ( Canvas2.items[GameCanvasBase.focusIndex].values[6] != 0 ) inputType |= TextField.PASSWORD;
        
        
        
        // The title is the item's first line of text, or empty when lines or lines[0] is null.
        TextBox tb;
        
        ( tb = new TextBox( ( Canvas2.items[GameCanvasBase.focusIndex].lines == null || Canvas2.items[GameCanvasBase.focusIndex].lines[0] == null ) ? "" : Canvas2.items[GameCanvasBase.focusIndex].lines[0][0], new String( ( (char[][]) Canvas2.items[GameCanvasBase.focusIndex].data )[0], 0, Canvas2.items[GameCanvasBase.focusIndex].values[3] ), ( (char[][]) Canvas2.items[GameCanvasBase.focusIndex].data )[0].length, inputType ) ).addCommand( new Command( "OK", Command.OK, 1 ) );
        // commandAction tells the two commands apart by type.
        tb.addCommand( new Command( "<", Command.CANCEL, 2 ) );
        
        tb.setCommandListener( instance );
        // Replacing the canvas triggers hideNotify, which pauses the loop until commandAction
        // shows the canvas again and showNotify resumes it.
        display.setCurrent( tb );
    }
    
    
    protected final void keyPressed( int keyCode )
    {
        // On screens 124, 125 and 126 every key press feeds the current time, XORed with the key
        // code shifted up 50 bits, into Crypto.scramble.
        if ( GameCanvasBase.screen == 124 || GameCanvasBase.screen == 126 || GameCanvasBase.screen == 125 ) Crypto.scramble( System.currentTimeMillis() ^ ( ( (long) keyCode ) << 50 ) );
        
        digitPressed = false;
        
        switch ( keyCode )
        {
            // Codes -5, -6 and -7 set pressed slots 6, 4 and 5 directly without going through game
            // actions or the hold state.
            case -5:
                GameCanvasBase.pressed[6] = true;
                return;
            
            case -6:
                GameCanvasBase.pressed[4] = true;
                return;
            
            case -7:
                GameCanvasBase.pressed[5] = true;
                return;
            
            default:
                // Printable ASCII 32 to 127 is passed on as is. digitPressed is true only for 0 to
                // 9 when inputState is -65, the loop is not ticking, inputMode is not 4, and the
                // focused item has type 1 with any of bits 4, 8 or 16 set in values[2].
                if ( keyCode > 31 && keyCode < 128 )
                {
                    pendingKey = keyCode;
                    digitPressed = ( GameCanvasBase.inputState == -65 && !GameCanvasBase.ticking && keyCode >= 48 && keyCode <= 57 && Settings.inputMode != 4 && Canvas2.items[GameCanvasBase.focusIndex].type == 1 && ( Canvas2.items[GameCanvasBase.focusIndex].values[2] & 0x1C ) != 0 );
                    return;
                }
                
                // All other codes go through game actions: fire presses slot 4 and each direction
                // becomes index 0 to 3 into held and pressed; anything else is ignored.
                switch ( getGameAction( keyCode ) )
                {
                    case FIRE:
                        GameCanvasBase.pressed[4] = true;
                        return;
                    
                    case RIGHT:
                        pendingKey = 3;
                        break;
                    
                    case DOWN:
                        pendingKey = 1;
                        break;
                    
                    case LEFT:
                        pendingKey = 2;
                        break;
                    
                    case UP:
                        pendingKey = 0;
                        break;
                    
                    default:
                        return;
                }
                
                
                // The countdown restarts only on a fresh press, so platform repeats of a held
                // direction do not delay the auto-repeat again.
                if ( !GameCanvasBase.held[pendingKey] ) repeatCountdown = 8;
                
                GameCanvasBase.held[pendingKey] = GameCanvasBase.pressed[pendingKey] = true;
                return;
        }
        
    }
    
    
    
    protected final void keyRepeated( int keyCode )
    {
        // Platform repeats are dropped while inputState is -65; otherwise each is handled as a
        // fresh press.
        if ( GameCanvasBase.inputState != -65 ) keyPressed( keyCode );
    }
    
    
    protected final void keyReleased( int keyCode )
    {
        digitPressed = false;
        
        // Only directions have a hold state to clear; a press already set stays until the next
        // tick clears it.
        switch ( getGameAction( keyCode ) )
        {
            case RIGHT:
                GameCanvasBase.held[3] = false;
                break;
            
            case DOWN:
                GameCanvasBase.held[1] = false;
                break;
            
            case LEFT:
                GameCanvasBase.held[2] = false;
                break;
            
            case UP:
                GameCanvasBase.held[0] = false;
                break;
        }
        
    }
    
    
    /**
     * On OK the text is copied into both data rows, the rest is zero-filled, and the length is
     * stored in values[3]. Both OK and cancel refresh the item and return to this canvas. For other
     * commands, priority 1 presses slot 4 and anything else presses slot 5.
     */
    public final void commandAction( Command c, Displayable d )
    {
        if ( d instanceof TextBox )
        {
            if ( c.getCommandType() == Command.OK )
            {
                char[] text = ( (TextBox) d ).getString().toCharArray();
                char[][] rows = (char[][]) Canvas2.items[GameCanvasBase.focusIndex].data;
                
                // The TextBox maximum size was data[0].length, so the text fits; e.g. capacity 8
                // and text "123" leave chars 3 to 7 as zero in both rows.
                for ( int b = 0; b < rows[0].length; b++ )
                {
                    rows[0][b] = rows[1][b] = ( b < text.length ) ? text[b] : '\000';
                }
                
                Canvas2.items[GameCanvasBase.focusIndex].values[3] = text.length;
            }
            
            Canvas2.items[GameCanvasBase.focusIndex].refreshDisplay();
            display.setCurrent( this );
            needsRedraw = true;
        }
        else
        {
            GameCanvasBase.pressed[( c.getPriority() == 1 ) ? 4 : 5] = true;
        }
    }
    
    /**
     * An argument of 0 or more selects Canvas2.images[arg + 38], -2 keeps the current image, and
     * any other value clears it. lineHeight comes from the top image if present, otherwise from
     * the bottom one.
     */
    final static void setImages( int imgTop, int imgBottom )
    {
        lineHeight = -1;
        
        topImage = ( imgTop > -1 ) ? Canvas2.images[imgTop + 38] : ( ( imgTop == -2 ) ? topImage : null );
        bottomImage = ( imgBottom > -1 ) ? Canvas2.images[imgBottom + 38] : ( ( imgBottom == -2 ) ? bottomImage : null );
        
        if ( topImage != null ) lineHeight = topImage.getHeight();
        else if ( bottomImage != null ) lineHeight = bottomImage.getHeight();
        
        needsRedraw = true;
    }
    
    
    
    /**
     * Progress moves from its starting value toward 116 as entries load; e.g. starting at 56 with
     * 10 entries, entry 5 sets 56 + 60 * 5 / 10 = 86.
     */
    public final static void loadResources( int index )
    {
        int startProgress = GameCanvasBase.progress;
        int span = 116 - startProgress;
        ResourceReader loader = null;
        
        try
        {
            soundData = new byte[( loader = new ResourceReader() ).count][];
            soundMimes = new String[loader.count];
            
            for ( int b = 0; b < soundData.length; b++ )
            {
                Object entry = null;
                Object mime = null;
                
                while ( loader.skipRemaining > 0 ) loader.skipRemaining = (int)( loader.skipRemaining - loader.stream.skip( loader.skipRemaining ) );
                
                // Unread bytes of the previous entry, held in skipRemaining, were skipped just
                // above so the stream now stands on the next tag byte.
                loader.skipRemaining = 0;
                loader.tagByte = loader.stream.read();
                
                // End of stream or tag 254 leaves this slot null, and playSound ignores null
                // slots.
                if ( loader.tagByte < 0 || loader.tagByte == 254 ) mime = null;
                
                
                else if ( loader.tagByte == 255 )
                {
                    // a 4-byte entry holds tone parameters instead of a media file
                    byte[] buf = new byte[4];
                    int i = 0;
                    
                    while ( i < buf.length ) buf[i++] = (byte) loader.stream.read();
                    
                    entry = buf;
                }
                else
                {
                    // Big-endian 16-bit length; e.g. bytes 0x01 and 0x2C give 300. A positive
                    // length makes pool[tag] the MIME type for the bytes that follow.
                    loader.skipRemaining = ( loader.stream.read() << 8 ) | ( loader.stream.read() );
                    entry = ( loader.skipRemaining < 1 ) ? null : loader.pool[loader.tagByte];
                }
                
                
                
                GameCanvasBase.progress = startProgress + span * b / soundData.length;
                
                // Tone entries have no MIME type, which is how playSound tells them apart from
                // media.
                if ( entry instanceof byte[] ) soundData[b] = (byte[]) entry;
                else mime = entry;
                
                
                
                if ( mime != null )
                {
                    soundMimes[b] = (String) mime;
                    
                    int i = 0;
                    byte[] bytes = new byte[loader.skipRemaining];
                    
                    // A single read may return fewer bytes, so it repeats until the buffer is
                    // full.
                    while ( ( i += loader.stream.read( bytes, i, bytes.length - i ) ) < bytes.length ) {}
                    
                    loader.skipRemaining = 0;
                    
                    soundData[b] = bytes;
                }
            }
        }
        catch ( Exception e ) {}
        finally
        {
            try
            {
                loader.stream.close();
            }
            catch ( Exception e ) {}
            
            // Only if the reader could not be created is soundData still null; an empty array then
            // makes playSound reject every index before it reaches soundMimes.
            if ( soundData == null ) soundData = new byte[0][0];
        }
    }
    
    
    public final static void playSound( int index, boolean loop )
    {
        // Flag 4 in GameCanvasBase.flags enables sound; without it every request is dropped.
        if ( ( GameCanvasBase.flags & 4 ) == 0 ) return;
        
        // A looping request for the sound that is already looping is ignored, so the track does
        // not restart.
        if ( loop && ( soundFlags & 1 ) != 0 && playingIndex == index ) return;
        
        
        
        // Only one media request can wait at a time; later ones are dropped until startPlayer
        // empties the queue.
        if ( queuedSound != Integer.MIN_VALUE ) return;
        
        if ( index < 0 || index >= soundData.length || soundData[index] == null ) return;
        
        
        if ( soundMimes[index] == null )
        {
            try
            {
                // For tone entries the first byte is the MIDI note and the second the duration in
                // ms, both unsigned, played at volume 100.
                Manager.playTone( 255 & soundData[index][0], 255 & soundData[index][1], 100 );
            }
            catch ( Exception e ) {}
        }
        else
        {
            // negative values mark a looping request
            queuedSound = ( loop ? ( -1 - index ) : index );
            AppHolder.notifyAudio();
        }
    }
    
    
    
    public static void startPlayer()
    {
        // Nothing was queued; pendingSound is now Integer.MIN_VALUE as well.
        if ( ( pendingSound = queuedSound ) == Integer.MIN_VALUE ) return;
        
        
        boolean loop;
        
        // Decodes the loop form: a queued -4 becomes index 3 with loop true.
        if ( loop = pendingSound < 0 ) pendingSound = -1 - pendingSound;
        
        try
        {
            Player p = currentPlayer;
            
            currentPlayer = null;
            
            // The previous player is closed before the new one is created, after its listener is
            // removed if one was registered.
            if ( p != null && p.getState() != Player.CLOSED )
            {
                if ( ( soundFlags & 2 ) != 0 ) p.removePlayerListener( instance );
                
                if ( p.getState() == Player.CLOSED ) p.stop();
                
                if ( p.getState() == Player.CLOSED ) p.deallocate();
                
                p.close();
            }
            
            // Bit 2 is cleared because the listener no longer belongs to any player.
            soundFlags &= 0x5;
            
            currentPlayer = Manager.createPlayer( new ByteArrayInputStream( soundData[pendingSound] ), soundMimes[pendingSound] );
            currentPlayer.realize();
            
            // MIDI data is prefetched before start; other types are only realized.
            if (soundMimes[pendingSound].indexOf( "mid" ) != -1) currentPlayer.prefetch();
            
            
            playingIndex = pendingSound;
            
            // Only looping sounds get the listener, which restarts them in playerUpdate at end of
            // media.
            if ( ( soundFlags & 2 ) == 0 && loop )
            {
                currentPlayer.addPlayerListener( instance );
                soundFlags |= 2;
            }
            
            
            if ( soundMimes[pendingSound].indexOf( "mid" ) == -1 || currentPlayer.getState() != Player.CLOSED ) currentPlayer.start();
            
            
            if ( loop ) soundFlags |= 1;
            else soundFlags &= 0x6;
            
        }
        catch ( Exception e )
        {
            soundFlags &= 0x6;
            pendingSound = Integer.MIN_VALUE;
        }
        
        // The queue is cleared in every case so playSound accepts the next request.
        queuedSound = Integer.MIN_VALUE;
    }
    
    
    
    public final static void stopPlayer()
    {
        Player p;
        
        if ( ( p = currentPlayer ) != null )
            try
            {
                if ( p.getState() != Player.CLOSED ) p.stop();
            }
            catch ( Exception e ) {}
        
        // Clearing pendingSound and the loop bit makes playerUpdate close the player instead of
        // restarting it.
        pendingSound = Integer.MIN_VALUE;
        soundFlags &= 0x6;
    }
    
    public final void playerUpdate( Player player, String str, Object obj )
    {
        if ( !PlayerListener.END_OF_MEDIA.equals( str ) ) return;
        
        // Restarts only the current looping player while a sound is pending; any other player that
        // reaches its end is closed.
        if ( ( soundFlags & 1 ) != 0 && player == currentPlayer && pendingSound != Integer.MIN_VALUE )
        {
            try
            {
                player.start();
            }
            catch ( Exception e ) {}
        }
        else
        {
            pendingSound = Integer.MIN_VALUE;
            player.close();
        }
    }
}
