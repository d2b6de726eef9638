/*
 * Shows a grid of level cells over a background, with a Back button, and switches to the game or
 * the main menu. show builds every actor and listener, and the exiting flag, set by the first
 * accepted touch or back key, blocks any second choice until dispose clears it. Each switch fades
 * the shared stage out, sets the new screen, then fades in. A level choice writes the cell's
 * index, kept in the actor name, to GameConfig.currentLevel before the switch.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.assets.AssetManager;
import core.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import ui.UiFactory;

public class LevelSelectScreen extends InputAdapter implements Screen
{
	private Stage stage;
	private AssetManager assets;
	/**
	 * levelGroup and buttonGroup sit on the shared stage and backgroundGroup on the background
	 * stage; dispose removes all three.
	 */
	private Group levelGroup,buttonGroup,backgroundGroup;
	/**
	 * show replaces these with 8 rows and 5 columns before building the grid.
	 */
	int rows = 5, columns = 5;
	float cellSize,cellGap,offsetX,gridTop;
	private boolean exiting;
	boolean paused;
	public LevelSelectScreen (Stage stage,AssetManager assets)
	{
		super();
		this.stage = stage;
		this.assets = assets;
		levelGroup = new Group();
		stage.addActor(levelGroup);
		backgroundGroup = new Group();
		GameConfig.backgroundStage.addActor(backgroundGroup);
		buttonGroup = new Group();
		stage.addActor(buttonGroup);
	}
	@Override
	public void hide()
	{
		// Leaving the screen removes its actors from both stages.
		this.dispose();
	}

	@Override
	public void resume() 
	{
		paused = false;
	}

	@Override
	public void pause (){
		paused = true;
	}
	@Override
	public void show ()
	{		
		if(GameConfig.game.session!=null)
			GameConfig.game.session.refresh(false, true);
		UiFactory.createImage(backgroundGroup, GameConfig.assetPath+"bg.jpg", GameConfig.tint, 0, 0, GameConfig.width, GameConfig.height, 1,true,Touchable.disabled,"play",assets);
		Actor button = UiFactory.image(buttonGroup, GameConfig.assetPath+"playbtn.png", GameConfig.width*0.01f,GameConfig.height*0.93f, GameConfig.width*0.15f,GameConfig.width*0.1f, 1,true,Touchable.enabled,"back",assets);
		Container label = UiFactory.labelButton(buttonGroup,"Back", GameConfig.buttonFont, Color.WHITE, button.getX()+button.getWidth()*0.325f, button.getY()+button.getHeight()*0.51f, GameConfig.width*0.05f,true, Touchable.disabled, false, 2, "");
		// Kept as the button's user object so a press can scale the label along with the button.
		button.setUserObject(label);

		buttonGroup.addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y,int pointer, int button)  
			{
				if(pointer==0 && !exiting)
				{
					// x and y are in buttonGroup's coordinates because the listener sits on the
					// group; touchable hits only, so the disabled label is never returned.
					Actor hit = buttonGroup.hit(x, y, true);
					if(hit!=null && hit.getName()!=null)
					{
						// Any named hit ends input for both groups, but only the name "back" leads
						// to a screen change.
						exiting = true;
						buttonGroup.setTouchable(Touchable.disabled);
						levelGroup.setTouchable(Touchable.disabled);
						if(!GameConfig.soundOff)
							GameConfig.buttonSound.play();
						Container label = (Container) hit.getUserObject();
						if(label!=null)
							label.addAction(sequence(scaleTo(0.95f, 0.95f, .1f), scaleTo(1, 1, .1f)));
						
						hit.addAction(sequence(scaleTo(0.95f, 0.95f, .1f), scaleTo(1, 1, .1f),run(new Runnable() 
						{
							@Override
							public void run() 
							{	
								if("back".equalsIgnoreCase(hit.getName()))
								{
									GameConfig.backgroundStage.addAction(sequence(fadeOut(0.35f), fadeIn(0.35f)));
									stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable()
									{
										@Override
										public void run () 
										{
											GameConfig.game.setScreen(new MainMenuScreen(stage, assets));
										}
									}), fadeIn(0.35f)));
								}
							}
						})));
					}
				}
				// Returning false means no touchUp or touchDragged follow for this touch.
				return false;
			}
		});

		// For a width of 720: cellSize is 95.04, cellGap is 0.0075*720*5 = 27, the grid is 5*95.04
		// + 6*27 = 637.2 wide, so offsetX is (720 - 637.2)/2 = 41.4. Rows are laid downward from
		// gridTop, each one cellSize plus a gap lower than the last.
		rows=8;columns=5;
		cellSize = 0.132f*GameConfig.width;
		cellGap = 0.0075f*GameConfig.width*columns;
		offsetX = (GameConfig.width - (cellSize * columns+cellGap*(columns+1)))/2;
		float offsetY = (GameConfig.height-(cellSize * rows+cellGap*(rows+1)))/2;
		gridTop = GameConfig.height - offsetY - cellSize;
		final Color selected = new Color(0.42745098039f, 0.29411764705f, 0.16078431372f, 1f);
		for (int i = 0; i < rows; i++) 
		{
			for (int j = 0; j < columns; j++) 
			{			
				// Cells whose index is at most unlockedLevel are enabled, so the first cell is
				// open even when unlockedLevel is 0. The index is stored as the actor name and is
				// shifted left by 2% of the width.
				Image image = UiFactory.createImage(levelGroup, GameConfig.assetPath+ ((i*columns)+j<=GameConfig.unlockedLevel ? "unlock.png" : "lock.png"),(i*columns)+j<=GameConfig.unlockedLevel ? Color.WHITE  : Color.GRAY, offsetX + (j + 1) * cellGap + j * cellSize-GameConfig.width*0.02f, gridTop - (i + 1) * cellGap - i * cellSize,cellSize,cellSize, 1,true, (i*columns)+j<=GameConfig.unlockedLevel ? Touchable.enabled : Touchable.disabled,""+((i*columns)+j),assets);
				// Only unlocked cells get a number, shown one-based and padded to two digits:
				// index 0 shows "01", index 9 shows "10".
				if(i*columns+j<=GameConfig.unlockedLevel)
					UiFactory.label(levelGroup, (((i*columns)+j+1)<10 ? "0":"")+((i*columns)+j+1), GameConfig.levelFont, Color.WHITE, offsetX +(j+1)*cellGap+j*cellSize + cellSize*0.3f, gridTop-(i+1)*cellGap-i*cellSize+cellSize*0.735f, GameConfig.width*0.005f, 1,true,Touchable.disabled);
				// Captured by the listener to read the cell's index back from its name.
				final Image  cellImage= image;
				image.addListener(new InputListener()
				{
					public boolean touchDown(InputEvent event, float x, float y,int pointer, int button)  
					{
						// Locked cells are Touchable.disabled, so only unlocked cells reach this.
						if(pointer==0 && !exiting)
						{
							exiting=true;
							if(!GameConfig.soundOff)
								GameConfig.buttonSound.play();
							levelGroup.setTouchable(Touchable.disabled);
							buttonGroup.setTouchable(Touchable.disabled);
								
							// The name holds the zero-based cell index, so the first cell sets
							// currentLevel to 0.
							GameConfig.currentLevel = Integer.parseInt(cellImage.getName());  
							// A 0.05 pulse out and back over 0.1 s in total, after which the fade
							// starts.
							cellImage.addAction(sequence(scaleBy(0.05f,0.05f,0.05f,Interpolation.pow2), scaleBy(-0.05f,-0.05f,0.05f,Interpolation.pow2),run(new Runnable()
							{
								@Override
								public void run() 
								{		
									// The sequence lives on the shared stage, so its fade-in still
									// plays after the GameScreen has been set.
									stage.addAction(sequence(fadeOut(0.25f), Actions.run(new Runnable()
									{
										@Override
										public void run ()
										{
											GameConfig.game.setScreen(new GameScreen(stage, assets));
										}
									}), fadeIn(0.25f)));
								}
							})));
						}
						return false;
					}
				});
			}
		}
		// The stage comes first, so keyDown here sees only keys the stage did not handle.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
		// Catching the back key lets keyDown handle it instead of the system.
		Gdx.input.setCatchBackKey(true);
	}
	@Override
	public void resize(int width, int height) 
	{
		stage.getViewport().update(width, height);		
			
		// The camera is pinned to fixed world coordinates after every viewport update.
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}
	@Override
	public void dispose() 
	{
		if(levelGroup !=null)
		{
			levelGroup.clear();
			levelGroup.remove();
			levelGroup = null;
		}
		if(buttonGroup !=null)
		{
			buttonGroup.clear();
			buttonGroup.remove();
			buttonGroup = null;
		}
		// Cleared so a later show of this object accepts input again.
		exiting = false;
		if(backgroundGroup!=null)
		{
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
	}
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// color buffer bit
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, neither stage acts, so animations and pending screen switches stop, but
		// both are still drawn.
		if(!paused)
		{
			GameConfig.backgroundStage.act();
			stage.act();
		}
		GameConfig.backgroundStage.draw();
		stage.draw();					
	}

	@Override
	public boolean keyDown (int k)
	{
		// escape or back key
		if ((Input.Keys.ESCAPE == k || Input.Keys.BACK == k) && !exiting)
		{
			// Same fade to the main menu as the Back button; the exiting flag also blocks the
			// touch listeners.
			exiting = true;
			GameConfig.backgroundStage.addAction(sequence(fadeOut(0.35f), fadeIn(0.35f)));
			stage.addAction(sequence(fadeOut(0.35f), run(new Runnable()
			{
				@Override
				public void run () 
				{
					GameConfig.game.setScreen(new MainMenuScreen(stage, assets));
				}
			}), fadeIn(0.35f)));
		}
		return false;
	}
}
