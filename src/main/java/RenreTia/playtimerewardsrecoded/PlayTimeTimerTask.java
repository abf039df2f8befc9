/*
 * Counts active playtime. On each run it reloads playerData.yml, and for every online player who
 * moved since the previous run it adds one to minutesOnline under the player's UUID and saves the
 * file. When the new total is a multiple of hourOfPlayDelayMinutes, it dispatches the
 * hourOfPlayCommand list and then randomHourOfPlayCommandsToRun random picks, filling in days,
 * hours and minutes placeholders. Movement is judged against the playersLocation map, which this
 * one instance keeps between runs.
 */
package RenreTia.playtimerewardsrecoded;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Runs every minute on the server thread and adds one minute of playtime to each online player who
 * has moved since the last run.
 */
public class PlayTimeTimerTask extends TimerTask {

	private PlayTimeRewardsRecoded playTimeRewards;
	/**
	 * Keeps the last seen location per online player; each run drops the entries of players who left.
	 */
	private HashMap<Player,Location> playersLocation = new HashMap<Player,Location>();
	
	public PlayTimeTimerTask(PlayTimeRewardsRecoded playTimeRewards) {
		
		this.playTimeRewards = playTimeRewards;
		
	}
	
    public void run() {
    	
        Collection<? extends Player> players = playTimeRewards.getServer().getOnlinePlayers();
        // A player who is offline at a run loses their stored location, so the first run after
        // they return only records their position and adds no minute.
        playersLocation.keySet().retainAll(players);
        FileConfiguration config = playTimeRewards.getConfig();
    	loadFileConfiguration("messages.yml");
    	FileConfiguration playerData = loadFileConfiguration("playerData.yml");
    	List<String> definiteCommands = config.getStringList("hourOfPlayCommand");
    	List<String> randomCommands = config.getStringList("randomHourOfPlayCommand");
    	int randomCommandsAmount = config.getInt("randomHourOfPlayCommandsToRun");
    	
    	Random r = new Random();
    	
    	for(Player player: players){
    		
    		// afk is called once per player here because it also updates the stored location.
    		if(!afk(player)) {
				
				//Add minute to playtime
				playerData.set("playerData." + player.getUniqueId() + ".minutesOnline", playerData.getInt("playerData." + player.getUniqueId() + ".minutesOnline")+1);
				// Saving inside the loop writes the whole file once per counted player, and each
				// write holds all increments made so far.
				saveFileConfiguration(playerData, "playerData.yml");
				
				long minutesOnline = playerData.getLong("playerData." + player.getUniqueId() + ".minutesOnline");

				long minutesToHoursRemainder = minutesOnline%60;
				long hours = TimeUnit.MINUTES.toHours(minutesOnline);
				long hoursToDayRemainder = hours%24;
				// Example: 1565 minutes gives a remainder of 5 minutes, 26 hours, 2 hours past the
				// day and 1 day. The check below runs commands when the total is a multiple of
				// hourOfPlayDelayMinutes, for example at 60, 120 and 180 with a delay of 60.
				long days = TimeUnit.HOURS.toDays(hours);
				
				//If player has played a multiple of the configured delay in minutes:
				if ((playerData.getInt("playerData." + player.getUniqueId() + ".minutesOnline")%config.getInt("hourOfPlayDelayMinutes")) == 0){
						
					//Run definite commands
					for (int i=0;i<definiteCommands.size();i++){
						//Apply placeholders to command:
						String commandToRun = definiteCommands.get(i).replaceAll("%player%", player.getName()).replaceAll("&", "\u00a7").replaceAll("%days%", Long.toString(days)).replaceAll("%hoursToDayRemainder%", Long.toString(hoursToDayRemainder)).replaceAll("%minutesToHoursRemainder%", Long.toString(minutesToHoursRemainder));
						
						// These rewards use the same playtimerewards.dailyJoinReward node as the
						// join rewards. With usePermissions off, every counted player gets them.
						if((player.hasPermission("playtimerewards.dailyJoinReward")) || (!config.getBoolean("usePermissions"))){
							
							// Commands run as the console sender, so the player's own permissions
							// do not limit them.
							playTimeRewards.getServer().dispatchCommand(playTimeRewards.getServer().getConsoleSender(), commandToRun);
							
						}
						
					}						
					//Run random command(s)
					for (int i=0;i<randomCommandsAmount && !randomCommands.isEmpty();i++){
							
						//Generate random number for random commands
						int randomCommand = r.nextInt(randomCommands.size());
						
						//Apply placeholders to command:
						String commandToRun = randomCommands.get(randomCommand).replaceAll("%player%", player.getName()).replaceAll("&", "\u00a7").replaceAll("%days%", Long.toString(days)).replaceAll("%hoursToDayRemainder%", Long.toString(hoursToDayRemainder)).replaceAll("%minutesToHoursRemainder%", Long.toString(minutesToHoursRemainder));
						
						if((player.hasPermission("playtimerewards.dailyJoinReward")) || (!config.getBoolean("usePermissions"))){
							
							playTimeRewards.getServer().dispatchCommand(playTimeRewards.getServer().getConsoleSender(), commandToRun);
							
						}

					}
						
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
	
	/**
	 * Returns false only when the player is already known and their current Location differs from
	 * the stored one, which it then replaces. Every other case reports the player as AFK.
	 */
	private boolean afk(Player player) {
		
		if(playersLocation.containsKey(player)) {
			//Check whether they've moved:
			if(playersLocation.get(player).equals(player.getLocation())) {
				// The stored location is kept, so a player who stands still stays AFK on every
				// later run.
				return true;
			} else {
				//Reset location
				playersLocation.put(player, player.getLocation());
				return false;
			}
		} else {
			// On first sighting the location is recorded and true is returned, so no minute is
			// credited until a later run sees movement.
			playersLocation.put(player, player.getLocation());
			return true;
		}
		
	}

}
