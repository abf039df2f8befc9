package RenreTia.playtimerewardsrecoded;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plugin entry point: it tracks minutes played through a one-minute timer task and schedules daily
 * join rewards on login.
 */
public class PlayTimeRewardsRecoded extends JavaPlugin implements Listener {

	public static PlayTimeRewardsRecoded Instance;
	private BukkitTask timer;
	
	public PlayTimeRewardsRecoded() {
		
		Instance = this;
		
	}
	
	/**
	 * Lock shared by onLogin and onDisable, so a login never schedules a task while the timer is
	 * being cancelled and set to null.
	 */
	private Object sync = new Object();
	
	@Override
    public void onEnable() {
		
		saveDefaultConfig();
		loadFileConfiguration("messages.yml");
		loadFileConfiguration("playerData.yml");
		
		getLogger().info("Thanks for using PlayTimeRewards, by ExampleDev! Now recoded with far less bugs!");
		getServer().getPluginManager().registerEvents(this, this);
		// Starts at once and repeats every 1200 ticks (60 s), so each run stands for one minute of play.
		timer = getServer().getScheduler().runTaskTimer(this, new PlayTimeTimerTask(this), 0L, 1200L);
  	  	
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	final FileConfiguration config = getConfig();
    	final FileConfiguration messages = loadFileConfiguration("messages.yml");
    	final FileConfiguration playerData = loadFileConfiguration("playerData.yml");
    	
    	// Lacking the permission only blocks the command when usePermissions is true.
    	if (!sender.hasPermission("playtimerewards.checkPlaytime") && config.getBoolean("usePermissions")) {
    		
    		sender.sendMessage(messages.getString("playtimeNoPerm").replaceAll("%player%", sender.getName()).replaceAll("&", "\u00a7"));
    		return false;
    		
    	}
    	
    	// Only a player has a playtime; the console or a command block gets false.
    	if (!(sender instanceof Player)) return false;
    	long minutesOnline = playerData.getLong("playerData." + ((Player)sender).getUniqueId() + ".minutesOnline");
    	
        // Splits total minutes into days, hours and minutes, e.g. 1565 minutes gives 1 day, 2
        // hours, 5 minutes.
        long minutesToHoursRemainder = minutesOnline%60;
        long hours = TimeUnit.MINUTES.toHours(minutesOnline);
        long hoursToDayRemainder = hours%24;
        long days = TimeUnit.HOURS.toDays(hours);
        
        sender.sendMessage(messages.getString("playtimeHeader").replaceAll("&", "\u00a7"));
        sender.sendMessage(messages.getString("playtimeBody").replaceAll("%player%", ((Player)sender).getDisplayName()).replaceAll("&", "\u00a7").replaceAll("%days%", Long.toString(days)).replaceAll("%hoursToDayRemainder%", Long.toString(hoursToDayRemainder)).replaceAll("%minutesToHoursRemainder%", Long.toString(minutesToHoursRemainder)));
    	
    	// Returning true tells Bukkit the command was used rightly, so no usage message follows.
    	return true;
    	
    }
    @Override
    public void onDisable() {
    	
    	synchronized(sync) {
    		
    		getLogger().info("Thanks for using PlayTimeRewards, by ExampleDev! Now recoded with far less bugs!");
    	    	timer.cancel();
    	    	timer = null;
    		
    	}
    	
    }
    
    @EventHandler
    public void onLogin(PlayerLoginEvent event) {
    	
    	synchronized(sync) {
    		
    		Player player = event.getPlayer();
            
            // The task is scheduled for a player who is not banned when the whitelist is off or the
            // player is whitelisted, and only while the timer exists.
            if ((player.isWhitelisted() || !(getServer().hasWhitelist())) && timer != null) {
                   
                   if (!player.isBanned()) {
                        	   // A two-second delay lets the login finish before the reward
                        	   // commands run.
                        	   getServer().getScheduler().runTaskLater(this, new LoginTimerTask(this, player), 40L);
                   }
            }
    		
    		
    		
    	}
    	
        }

    private FileConfiguration loadFileConfiguration(String name) {
    	
            File file = new File(getDataFolder(), name);

            if (!file.exists()) saveResource(name, false);

            return YamlConfiguration.loadConfiguration(file);
        }
    
    private void saveFileConfiguration(FileConfiguration config, String name) {
    	
            File file = new File(getDataFolder(), name);

            try {
              config.save(file);
            } catch (IOException e) {
            	
            	getLogger().severe("Couldn't save " + name + "!");
            	
            }  
    }	

    /**
     * Reads playerData.yml from disk on every call, so callers see the latest saved values.
     */
    public FileConfiguration getPTRPlayData(){
		
		return loadFileConfiguration("playerData.yml");
		
	}
	public long PTRgetPlaytime(String UUID){
		
		final FileConfiguration playerData = getPTRPlayData();
		// A missing entry yields 0.
		return playerData.getLong("playerData." + UUID + ".minutesOnline");
		
	}
	public String PTRgetLastLogin(String UUID){
		
		final FileConfiguration playerData = getPTRPlayData();
		// A missing entry yields null.
		return playerData.getString("playerData." + UUID + ".lastDayOnline");
		
	}
    

}
