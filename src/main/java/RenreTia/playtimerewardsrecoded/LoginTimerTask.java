/*
 * Grants a player's daily join rewards by comparing today's date, formatted as year/month/day,
 * with the lastDayOnline value stored under the player's UUID in playerData.yml. On a new day it
 * stores and saves the date, then dispatches the configured commands from the console. The fixed
 * dailyJoinCommand list runs first, followed by randomDailyJoinCommandsToRun picks from
 * randomDailyJoinCommand. playerData.yml is re-read from disk on every run, and it is the same
 * file the per-minute playtime task writes minutesOnline into.
 */
package RenreTia.playtimerewardsrecoded;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Runs once per login on the server thread, through its scheduler, two seconds after the login
 * event, and grants the daily join rewards at most once per calendar day.
 */
public class LoginTimerTask extends TimerTask {

	private PlayTimeRewardsRecoded playTimeRewards;
	private Player player;
	
	public LoginTimerTask(PlayTimeRewardsRecoded playTimeRewards, Player player) {
		
		this.playTimeRewards = playTimeRewards;
		this.player = player;
		
	}
	
    public void run() {
    	
    	// This call only makes sure messages.yml exists in the data folder, copying the bundled
    	// default if it is absent.
    	loadFileConfiguration("messages.yml");
    	FileConfiguration playerData = loadFileConfiguration("playerData.yml");
        FileConfiguration config = playTimeRewards.getConfig();
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		
		// With no stored date, getString gives null, so equals is false and a first login counts
		// as a new day. The date uses the JVM's default time zone.
		boolean joinedToday = sdf.format(date).equals(playerData.getString("playerData." + player.getUniqueId() + ".lastDayOnline"));
		if (!joinedToday){
			//Set last login date:
			playerData.set("playerData." + player.getUniqueId() + ".lastDayOnline", sdf.format(date));
			// The date is saved before any command runs, so the day is marked as rewarded even if
			// dispatching fails.
			saveFileConfiguration(playerData, "playerData.yml");
			List<String> joinDefiniteCommands = config.getStringList("dailyJoinCommand");
			for (int i=0;i<joinDefiniteCommands.size();i++) {
				// %player% becomes the player name, and & becomes the section sign that Minecraft
				// uses for colour codes.
				String commandToRun = joinDefiniteCommands.get(i).replaceAll("%player%", player.getName()).replaceAll("&", "\u00a7");
				if(!config.getBoolean("usePermissions") || player.hasPermission("playtimerewards.dailyJoinReward")) {
									playTimeRewards.getServer().dispatchCommand(playTimeRewards.getServer().getConsoleSender(), commandToRun);
				}
			}
			List<String> joinRandomCommands = config.getStringList("randomDailyJoinCommand");
			// A missing key reads as 0, and any value of 0 or less runs no random command.
			int randomCommandsAmount = config.getInt("randomDailyJoinCommandsToRun");
			Random r = new Random();
			for (int i=0;i<randomCommandsAmount && !joinRandomCommands.isEmpty();i++) {
				// An empty randomDailyJoinCommand list runs no random command; picks are
				// independent, so one command can be chosen more than once.
				int randomCommand = r.nextInt(joinRandomCommands.size());
				String commandToRun = joinRandomCommands.get(randomCommand).replaceAll("%player%", player.getName()).replaceAll("&", "\u00a7");
				if(!config.getBoolean("usePermissions") || player.hasPermission("playtimerewards.dailyJoinReward")) {
									playTimeRewards.getServer().dispatchCommand(playTimeRewards.getServer().getConsoleSender(), commandToRun);
				}
			}
		}
		
    }
	
    private FileConfiguration loadFileConfiguration(String name) {
    	
            File file = new File(playTimeRewards.getDataFolder(), name);

            if (!file.exists()) playTimeRewards.saveResource(name, false);

            return YamlConfiguration.loadConfiguration(file);
        }
    
    private void saveFileConfiguration(FileConfiguration config, String name) {
    	
            File file = new File(playTimeRewards.getDataFolder(), name);

            try {
              config.save(file);
            } catch (IOException e) {
            	
            	playTimeRewards.getLogger().severe("Couldn't save " + name + "!");
            	
            }  
    }	
    

}
