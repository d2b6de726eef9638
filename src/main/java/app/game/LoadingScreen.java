/*
 * Loads the progress bar's images and the background at once, then queues the preload textures and
 * advances the AssetManager each frame, showing the fraction as a percentage and a bar fill. When
 * progress reaches 1 it fades to the main menu, with the finished flag making that happen once.
 * hide finishes any remaining loads before tearing the screen down.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.assets.AssetManager;
import core.GameConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import ui.ProgressBar;
import ui.UiFactory;

public class LoadingScreen extends InputAdapter implements Screen
{
	private Stage stage;
	private AssetManager assets;
	private Group uiGroup,backgroundGroup;
	private ProgressBar progressBar;
	float progress;
	public Label progressLabel;
	private boolean finished;
	boolean paused;
	private InputMultiplexer inputMultiplexer;
	
	/**
	 * Names relative to GameConfig.assetPath, queued at the end of show.
	 */
	public static String[] preloadNames = new String[]
	{	
		"transparent.png",
		"zero.png",
		"playbtn.png",
		"title.png",
		"wood.png",
		"rbtn.png",
		"dialog.png",
		"white.png",
		"title.png",
		"life.png",
		"egg0.png",
		"egg1.png",
		"egg2.png",
		"egg3.png",
		"egg4.png",
		"basket.png",
		"fried1.png",
		"hen1.png",
		"hen0.png",
		"bt.png",
		"lock.png",
		"unlock.png"
	};
	public LoadingScreen (AssetManager assets,Stage stage)
	{
		super();
		this.stage = stage;
		this.assets = assets;
		uiGroup = new Group();
		this.stage.addActor(uiGroup);
		
		// Stage first, then this screen, so keyDown sees only keys the stage did not handle.
		inputMultiplexer = new InputMultiplexer();
		inputMultiplexer.addProcessor(stage);
		inputMultiplexer.addProcessor(this);
		
		backgroundGroup = new Group();
		GameConfig.backgroundStage.addActor(backgroundGroup);		
	}
	
	/**
	 * Only queues; loading happens in later update or finishLoading calls. The path is joined as
	 * is, so it must end with its own separator.
	 */
	public static void queueAssets (String path, String[] names,AssetManager assets) 
	{
		for (int i = 0; i < names.length; i++) 
		{
			assets.load(path+names[i], Texture.class);
		}
	}
	@Override
	public void hide()
	{
		// finishLoading blocks until the queue is empty, so every queued texture is loaded even if
		// the screen is left before progress reaches 1.
		assets.finishLoading();
		this.dispose();
	}
	
	@Override
	public void resume() 
	{
		paused = false;
	}
	@Override
	public void pause ()
	{
		paused = true;
	}
	@Override
	public void show ()
	{		
		Gdx.input.setInputProcessor(inputMultiplexer);
		Gdx.input.setCatchBackKey(true);
		// These three are needed to build the UI below, so they are loaded and finished at once
		// before any actor uses them.
		assets.load(GameConfig.assetPath+"bg.jpg", Texture.class);
		assets.load(GameConfig.assetPath+"poutside.png", Texture.class);
		assets.load(GameConfig.assetPath+"pinside.png", Texture.class);
		
		assets.finishLoading();
		assets.update();
		
		UiFactory.createImage(backgroundGroup, GameConfig.assetPath+"bg.jpg", GameConfig.tint, 0, 0, GameConfig.width, GameConfig.height, 1,true,Touchable.disabled,"play", assets);
		
		UiFactory.sprite(uiGroup, GameConfig.assetPath+"pinside.png", GameConfig.width*0.255f, GameConfig.height*0.35f, GameConfig.width*0.49f, GameConfig.width*0.11f, 1,1,true,Touchable.disabled,assets);
		// Drawn over the pinside sprite on the same rectangle; render moves its fill as loading
		// goes on.
		progressBar = new ProgressBar(uiGroup, UiFactory.loadRegion(GameConfig.assetPath+"poutside.png",assets), GameConfig.width*0.255f, GameConfig.height*0.35f, GameConfig.width*0.49f, GameConfig.width*0.11f);
		progressLabel = UiFactory.createLabel(uiGroup,"0 %",GameConfig.smallFont, Color.WHITE, GameConfig.width*0.425f, GameConfig.height*0.28f, GameConfig.width*0.2f, GameConfig.width*0.2f, true,Touchable.disabled,false,2);
		
		// Queued after the UI is built, so render's progress tracks these textures.
		queueAssets(GameConfig.assetPath,preloadNames, assets);
	}
	@Override
	public void resize(int width, int height) 
	{
		stage.getViewport().update(width, height);
			
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}
	@Override
	public void dispose() 
	{
		if(uiGroup !=null)
		{
			uiGroup.clear();
			uiGroup.remove();
		}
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
		if(!paused)
		{
			GameConfig.backgroundStage.act();
			stage.act();
			// Each update loads a slice of the queue, so pausing also stops loading.
			assets.update();
		}
		GameConfig.backgroundStage.draw();
		stage.draw();
		
		progress = assets.getProgress();
		if(progressLabel!=null)
			progressLabel.setText((int)(assets.getProgress()*100)+" % ");
		
		if(progressBar!=null)
			progressBar.setFillOffset(progress*progressBar.getWidth(), progressBar.getY());
	
		if (assets.getProgress() == 1f && !finished)
		{
			// The check runs every frame during the fade, so without this flag the switch would be
			// queued again and again.
			finished=true;
			stage.addAction(sequence(fadeOut(0.35f), run(new Runnable()
			{
				@Override
				public void run () 
				{
					// Emptied first so the loading UI does not show while the new screen fades in.
					uiGroup.clear();
					GameConfig.game.setScreen(new MainMenuScreen(stage, assets));
				}
			}), fadeIn(0.35f)));
		}
						
	}

	@Override
	public boolean keyDown (int k)
	{
		// Every key is ignored; the back key is caught in show, so it does nothing here.
		return false;
	}
}
